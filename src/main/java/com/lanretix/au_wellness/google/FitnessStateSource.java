package com.lanretix.au_wellness.google;

import kotlinx.coroutines.flow.Flow;

/**
 * Every member returns a Flow, and nothing here is read synchronously.
 */
public interface FitnessStateSource {
    Flow<e4.e_2> observeStepCount();

    Flow<e4.e_2> observeCalories();

    Flow<e4.e_2> observeDistance();

    Flow<e4.e_2> observeSessions();

    Flow<Boolean> observeConnected();

    Flow<Boolean> observePermissionsGranted();
}
