package com.lanretix.au_wellness.component;

import e4.e_2;

import kotlinx.coroutines.B_2;
import kotlinx.coroutines.flow.Flow;

/**
 * ヘルスデータのデータの取得のためのインターフェイスです。
 */
public interface HealthDataProvider {

    Flow<e_2> observeDailyData();

    Flow<e_2> observeWeeklyData();

    Flow<Boolean> observeSyncEnabled();

    /**
     * Unlike the three observers above, this one needs a scope and permission objects from the
     * caller.
     */
    Flow<Boolean> observeSync(
            B_2 scope,
            PermissionManager.PermissionStates permissionStates,
            PermissionManager.PermissionRequester permissionRequester
    );
}
