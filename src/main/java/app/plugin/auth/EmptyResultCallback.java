/*
 * Replies once on a Flutter MethodChannel result when an SDK operation ends: an empty string on
 * success, or the mapped error code with the SDK's message on failure.
 */
package app.plugin.auth;

import authsdk.AuthSdk;

import io.flutter.plugin.common.MethodChannel;

final class EmptyResultCallback implements AuthSdk.CompletionCallback {
    final MethodChannel.Result result;

    EmptyResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onError(AuthSdk.Status status) {
        String code = LolaPlugin.ErrorCodes.errorCodeFor(status.getCode());
        String message = status.getMessage();
        this.result.error(code, message, null);
    }

    @Override
    public final void onSuccess() {
        this.result.success("");
    }
}
