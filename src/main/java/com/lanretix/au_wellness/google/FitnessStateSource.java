/*
 * Interface of Unit flows for step, calorie, distance and session updates, plus connection and
 * permission booleans.
 */
package com.lanretix.au_wellness.google;

import kotlinx.coroutines.flow.Flow;

public interface FitnessStateSource {
    Flow<kotlin.Unit> observeStepCount();

    Flow<kotlin.Unit> observeCalories();

    Flow<kotlin.Unit> observeDistance();

    Flow<kotlin.Unit> observeSessions();

    Flow<Boolean> observeConnected();

    Flow<Boolean> observePermissionsGranted();
}
