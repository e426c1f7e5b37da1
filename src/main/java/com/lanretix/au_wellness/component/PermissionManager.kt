/*
 * Declares the permission contract the app codes against: boolean state checks, flows of events
 * and connection state, and accessors that return PermissionManagerImpl's nested types directly.
 * Permission outcomes arrive as PermissionAction values. Each outcome type implements dispatch by
 * calling exactly one of four caller-supplied handlers and returning its result. Callers can
 * therefore react to a Flow of actions with a single expression instead of type checks.
 */
package com.lanretix.au_wellness.component

import com.lanretix.au_wellness.MainActivity
import kotlinx.coroutines.flow.Flow
import permissions.dispatcher.PermissionRequest

interface PermissionManager {
    /**
     * awaitResult suspends with an activity result's request and result codes, and observeEnabled
     * exposes a Boolean state as a Flow.
     */
    interface PermissionRequester {
        fun observeEnabled(): Flow<Boolean>
        suspend fun awaitResult(requestCode: Int, resultCode: Int)
    }

    interface PermissionStates {

        fun observeActions(): Flow<PermissionAction>

        /**
         * The four implementations below are the only outcomes declared here. Adding one means
         * extending dispatch's parameters and every existing implementation.
         */
        interface PermissionAction {
            /** アクションの種類に応じた処理を呼び出す */
            fun <T> dispatch(showRationale: (PermissionRequest) -> T, granted: () -> T, denied: () -> T, permanentlyDenied: () -> T): T

            // Only this outcome carries data: the PermissionsDispatcher PermissionRequest, passed
            // through so the rationale handler can proceed or cancel it.
            data class ShowRationale(val request: PermissionRequest) : PermissionAction {
                override fun <T> dispatch(
                    showRationale: (PermissionRequest) -> T,
                    granted: () -> T,
                    denied: () -> T,
                    permanentlyDenied: () -> T
                ): T {
                    return showRationale(request)
                }
            }

            // Stateless outcomes are singletons, so callers may compare them by identity.
            object Granted : PermissionAction {
                override fun <T> dispatch(
                    showRationale: (PermissionRequest) -> T,
                    granted: () -> T,
                    denied: () -> T,
                    permanentlyDenied: () -> T
                ): T {
                    return granted()
                }
            }

            object Denied : PermissionAction {
                override fun <T> dispatch(
                    showRationale: (PermissionRequest) -> T,
                    granted: () -> T,
                    denied: () -> T,
                    permanentlyDenied: () -> T
                ): T {
                    return denied()
                }
            }

            object PermanentlyDenied : PermissionAction {
                override fun <T> dispatch(
                    showRationale: (PermissionRequest) -> T,
                    granted: () -> T,
                    denied: () -> T,
                    permanentlyDenied: () -> T
                ): T {
                    return permanentlyDenied()
                }
            }
        }
    }

    fun isRationaleNeeded(): Boolean

    fun isPermissionsGranted(): Boolean

    fun isRequestPending(): Boolean

    fun observeEvents(): Flow<Unit>

    fun observeConnected(): Flow<Boolean>

    /**
     * These accessors return implementation types, so any other implementation of this interface
     * must produce PermissionManagerImpl classes.
     */
    fun getPermissionState(): PermissionManagerImpl.AndroidPermissionsRequesterHolderImpl

    fun getRationaleState(): PermissionManagerImpl.AndroidPermissionsRequesterHolderImpl

    /**
     * Builds the request from the running MainActivity, which must therefore be available when it
     * is called.
     */
    fun createRequest(context: MainActivity): PermissionManagerImpl.GoogleFitPermissionsRequestImpl

    fun isSignedIn(): Boolean

    fun isSyncEnabled(): Boolean

    fun hasPermissions(): Boolean

    fun isGoogleFitConnected(): Boolean

    fun isAuthorized(): Boolean
}
