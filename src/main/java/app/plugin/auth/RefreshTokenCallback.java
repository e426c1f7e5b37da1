/*
 * Turns the SDK's token callback for a refresh into one reply on a Flutter MethodChannel result.
 * New tokens are sent as a JSON string with the same five keys as a first token request. An SDK
 * error is sent as its mapped code with the SDK's message.
 */
package app.plugin.auth;

import authsdk.AuthSdk;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONException;
import org.json.JSONObject;

final class RefreshTokenCallback implements AuthSdk.TokenCallback {
    final MethodChannel.Result result;

    RefreshTokenCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onError(AuthSdk.Status status) {
        String code = LolaPlugin.ErrorCodes.errorCodeFor(status.getCode());
        String message = status.getMessage();
        this.result.error(code, message, null);
    }

    @Override
    public final void onToken(String accessToken, String idToken, long expiresIn, String auoneToken, String auoneUrl) {
        JSONObject json = new JSONObject();
        String response;
        try {
            json.put("access_token", accessToken);
            // expires_in stays a JSON number, while the other values are strings, and a null one
            // leaves its key out.
            json.put("expires_in", expiresIn);
            json.put("id_token", idToken);
            json.put("auone_token", auoneToken);
            json.put("auone_url", auoneUrl);
            response = json.toString();
        } catch (JSONException e) {
            result.error(LolaPlugin.ErrorCodes.errorCodeFor(1), "", null);
            return;
        }
        result.success(response);
    }
}
