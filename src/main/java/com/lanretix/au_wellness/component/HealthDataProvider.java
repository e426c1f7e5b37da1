/*
 * Interface exposing health data as flows: daily and weekly updates as Unit signals, a
 * sync-enabled flag, and a sync flow driven by a scope, permission states and a requester.
 */
package com.lanretix.au_wellness.component;


import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;

/**
 * ヘルスデータのデータの取得のためのインターフェイスです。
 */
public interface HealthDataProvider {

    Flow<kotlin.Unit> observeDailyData();

    Flow<kotlin.Unit> observeWeeklyData();

    Flow<Boolean> observeSyncEnabled();

    Flow<Boolean> observeSync(
            CoroutineScope scope,
            PermissionManager.PermissionStates permissionStates,
            PermissionManager.PermissionRequester permissionRequester
    );
}
