package androidx.activity.result.contract

import android.content.Intent
import androidx.activity.ComponentActivity

/**
 * The base class for activity result contracts.
 *
 * An [ActivityResultContract] defines the input type necessary to launch the contract and
 * the output type returned by it.
 *
 * @param I type of the input necessary to execute the contract.
 * @param O type of the result returned from the contract.
 *
 * @see RequestMultiplePermissions
 * @see StartActivityForResult
 */
abstract class ActivityResultContract<I, O> {

    /**
     * Create an intent used to launch this contract.
     */
    abstract fun createIntent(context: ComponentActivity, input: I): Intent

    /**
     * Optional method that may provide a synchronous result for a given input.
     *
     * Returns `null` if there is no result available synchronously.
     *
     * Returns a non-null [SynchronousResult] object if this contract has a result available
     * synchronously for the given input.
     *
     * Custom contracts may override this method to provide synchronous results.
     *
     * @return a [SynchronousResult] containing the result of this contract or `null` if the
     * contract must be executed via an activity launch.
     */
    open fun getSynchronousResult(context: ComponentActivity, input: I): SynchronousResult<O>? {
        // Returning null by default means every input goes through createIntent and parseResult.
        // Overriding contracts return a non-null wrapper to skip the launch. The wrapper lets a
        // result whose value is null still count as a synchronous result, distinct from having
        // none.
        return null
    }

    /**
     * Convert the result code and intent returned by the launched activity to an output value.
     *
     * @param resultCode the integer result code returned by the child activity
     * through its setResult().
     * @param intent an Intent, which can return result data to the caller
     * (various data can be attached to Intent "extras").
     * @return output value of this contract.
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * A wrapper for objects representing a synchronous result from an [ActivityResultContract]
     */
    class SynchronousResult<T>(val value: T)
}
