package com.lanretix.au_wellness

import androidx.activity.n_2
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

class OnResumeRecordingStart {
    suspend operator fun invoke(collector: FlowCollector<*>) {
        // Only logs the attempt and emits nothing to the collector.
        Logger.instance.log(n_2.B("onResumeでヘルスデータの記録開始を試みる"))
    }
}
