package com.lanretix.au_wellness

import androidx.activity.n_2
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

class OnResumeRecordingError {
    suspend operator fun invoke(collector: FlowCollector<*>, error: Throwable?) {
        // Logs the error without rethrowing it, so the flow continues.
        Logger.instance.log(n_2.B("onResumeで試みたヘルスデータの記録開始が完了 error=$error"))
    }
}
