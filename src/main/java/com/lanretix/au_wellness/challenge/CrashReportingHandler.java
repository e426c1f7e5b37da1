/*
 * Coroutine exception handler that passes each uncaught coroutine exception to
 * CrashReporter.recordException and does nothing else. It sits in a coroutine context under the
 * key given to its constructor.
 */
package com.lanretix.au_wellness.challenge;

import com.lanretix.au_wellness.crashlytics.CrashReporter;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * コルーチン処理中に発生した例外をCrashlyticsに報告します
 */
public final class CrashReportingHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public CrashReportingHandler(CoroutineExceptionHandler.Key key) {
        super(key);
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable exception) {
        CrashReporter.recordException(exception);
    }
}
