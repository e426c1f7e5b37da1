/*
 * Logs that the onResume attempt to start recording health data has ended, along with any error.
 */
package com.lanretix.au_wellness

import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

class OnResumeRecordingError {
    suspend operator fun invoke(collector: FlowCollector<*>, error: Throwable?) {
        Logger.instance.log("onResumeで試みたヘルスデータの記録開始が完了 error=$error")
    }
}
