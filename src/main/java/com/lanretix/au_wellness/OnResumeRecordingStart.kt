/*
 * Logs that onResume is attempting to start recording health data.
 */
package com.lanretix.au_wellness

import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

class OnResumeRecordingStart {
    suspend operator fun invoke(collector: FlowCollector<*>) {
        Logger.instance.log("onResumeでヘルスデータの記録開始を試みる")
    }
}
