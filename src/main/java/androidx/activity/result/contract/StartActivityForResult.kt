package androidx.activity.result.contract

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult

/**
 * Basic [ActivityResultContract] to start an Activity for a result.
 *
 * The output is an [ActivityResult].
 */
class StartActivityForResult : ActivityResultContract<Intent, ActivityResult>() {

    /**
     * The caller's intent is launched as given; the context is not used.
     */
    override fun createIntent(context: ComponentActivity, input: Intent): Intent = input

    /**
     * Code and data pass through unchanged, so the caller checks RESULT_OK.
     */
    override fun parseResult(resultCode: Int, intent: Intent?) =
        ActivityResult(resultCode, intent)
}
