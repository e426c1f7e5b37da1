/*
 * Turns an auth SDK token callback into one reply on a Flutter MethodChannel result. A token
 * becomes a JSON string with the keys access_token, expires_in, id_token, auone_token and
 * auone_url. An SDK error becomes an error reply with its mapped code and the SDK's message.
 */
package app.plugin.auth;

import authsdk.AuthSdk;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONException;
import org.json.JSONObject;

final class AuthTokenCallback implements AuthSdk.TokenCallback {
    final MethodChannel.Result result;

    AuthTokenCallback(MethodChannel.Result result) {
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
            // Android's org.json removes a key whose value is put as null, so a null token leaves
            // its key out of the reply.
            json.put("access_token", accessToken);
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
