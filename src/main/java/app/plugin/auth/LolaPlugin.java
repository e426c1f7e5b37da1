/*
 * Bridges a Flutter method channel named "lola_plugin" to one shared AuthSdk instance. Attaching
 * to the engine installs this object as the channel handler, and attaching to an activity stores
 * the binding whose Activity the SDK calls need. onMethodCall dispatches on the method name and
 * turns JSON string arguments into SDK parameter objects. It answers either at once from a
 * synchronous Status, or later through a callback object that holds the same reply. Failures
 * become string codes from ErrorCodes, and an IllegalStateException from the SDK becomes "106".
 */
package app.plugin.auth;

import android.app.Activity;
import android.content.res.AssetManager;

import authsdk.AuthSdk;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class LolaPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * Set in onAttachedToEngine; onDetachedFromEngine reads it to clear the handler.
     */
    private MethodChannel channel;
    /**
     * Null until onAttachedToActivity, and the handlers that read the Activity need it set.
     * Detaching from the activity leaves it as it was.
     */
    private ActivityPluginBinding activityBinding = null;

    /**
     * Static, so every plugin instance in the process works with the same AuthSdk object.
     */
    private static AuthSdk lolaSdk = new AuthSdk();

    /**
     * Absent keys and explicit nulls give null. Android's org.json coerces other types, so maxAge
     * sent as 3600 arrives as "3600".
     */
    private static String getStringOrNull(JSONObject jsonObject, String key) {
        try {
            return jsonObject.isNull(key) ? null : jsonObject.getString(key);
        } catch (JSONException jsonException) {
            return null;
        }
    }

    /**
     * Status 4 maps to "106"; each handler that catches an IllegalStateException replies through
     * here.
     */
    private static void replyIllegalState(MethodChannel.Result reply) {
        reply.error(ErrorCodes.errorCodeFor(4), "", null);
    }

    /**
     * Maps the SDK status code to the channel's string code. For example, status 53 gives "503"
     * with the SDK's message, while status 2 gives "112" with an empty message. A code outside
     * ErrorCodes' table gives a null error code.
     */
    private static void replyError(AuthSdk.Status result, MethodChannel.Result reply) {
        String errorCode = ErrorCodes.errorCodeFor(result.getCode());
        boolean showMessage = false;
        int code = result.getCode();
        // Only these codes pass the SDK's message on to the caller
        switch (code) {
            default: {
                break;
            }

            case 6:
            case 9:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
                showMessage = true;
        }

        String message;
        if (showMessage) {
            message = result.getMessage();
        } else {
            message = "";
        }

        reply.error(errorCode, message, null);
    }

    @Override
    public final void onAttachedToActivity(ActivityPluginBinding binding) {
        this.activityBinding = binding;
    }

    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The name must match the channel that the Dart side opens.
        channel = new MethodChannel(binding.getBinaryMessenger(), "lola_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public final void onDetachedFromActivity() {
    }

    @Override
    public final void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Clearing the handler stops channel calls from reaching this object after the engine
        // detaches it.
        channel.setMethodCallHandler(null);
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result reply) {
        // A null or empty "param" passes null params to the SDK. Otherwise the string must be a
        // JSON object, and a parse failure replies "101" before the SDK is called.
        if (call.method.equals("requestAuthentication")) {
            String param = call.argument("param");
            AuthSdk.AuthParams authParams = null;
            AuthSdk.Status result = null;
            try {
                if (param != null && !param.equals("")) {
                    try {
                        JSONObject json = new JSONObject(param);
                        AuthSdk.AuthParams parsed = new AuthSdk.AuthParams();
                        parsed.prompt = getStringOrNull(json, "prompt");
                        parsed.cocoaParam = getStringOrNull(json, "cocoaParam");
                        parsed.scope = getStringOrNull(json, "scope");
                        parsed.redirectUri = getStringOrNull(json, "redirectUri");
                        parsed.nonce = getStringOrNull(json, "nonce");
                        parsed.maxAge = getStringOrNull(json, "maxAge");
                        authParams = parsed;

                    } catch (JSONException e) {
                        reply.error(ErrorCodes.errorCodeFor(1), "", null);
                        return;
                    }

                }
                Activity activity = activityBinding.getActivity();
                EmptyResultCallback emptyResultCallback = new EmptyResultCallback(reply);
                // A non-zero Status replies at once with the mapped error. On code 0 nothing is
                // sent here, and the reply is left to EmptyResultCallback.
                result = lolaSdk.requestAuthentication(activity, authParams, emptyResultCallback);
                if (result.getCode() != 0) {
                    replyError(result, reply);
                }

            } catch (IllegalStateException e) {
                replyIllegalState(reply);
            }
        } else if (call.method.equals("init")) {
            String clientId = call.argument("clientID");
            Activity activity = activityBinding.getActivity();
            // Success is code 0; any other code replies through replyError and skips the asset
            // copy.
            AuthSdk.Status result = lolaSdk.init(activity, clientId);
            if (result.getCode() != 0) {
                replyError(result, reply);
            } else {
                // In mode 1, the assets folder named by directory is copied to a folder of the
                // same name under the files directory. This happens only when that folder does not
                // exist yet, so an earlier finished copy is reused as is.
                AuthSdk.ImageButtonConfig beginFlutterActivityResult = lolaSdk.getImageButtonConfig();

                if (beginFlutterActivityResult.mode == 1) {
                    String filesDir = activityBinding.getActivity().getFilesDir() + "/" + beginFlutterActivityResult.directory;
                    File fi = new File(filesDir);
                    if (!fi.exists()) {
                        try {
                            fi.mkdirs();
                            AssetManager assetManager = activity.getAssets();
                            // Each name listed under the asset folder is opened as a file and
                            // written under filesDir with the same name. Try-with-resources closes
                            // both streams for each file, even when a read or write fails.
                            for (String filename : assetManager.list(beginFlutterActivityResult.directory)) {

                                try (InputStream in = assetManager.open(beginFlutterActivityResult.directory + "/" + filename);
                                     OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(filesDir + "/" + filename)))) {

                                    // Transfer bytes from in to out
                                    int b;
                                    // Reads one byte per call; the BufferedOutputStream gathers
                                    // the writes before they reach the file.
                                    while ((b = in.read()) != -1) {
                                        out.write(b);
                                    }
                                }
                            }
                        } catch (IOException e) {
                            // Any copy failure removes the partial copy, so the next init copies
                            // again, then replies "102" and skips the success reply.
                            File[] copied = fi.listFiles();
                            if (copied != null) {
                                for (File file : copied) {
                                    file.delete();
                                }
                            }
                            // File.delete removes a directory only when it is empty, hence the
                            // files go first; only top-level entries are deleted.
                            fi.delete();
                            reply.error(ErrorCodes.errorCodeFor(3), "", null);
                            return;
                        }

                    }
                }

                // Reached when init succeeded and mode is not 1, the folder already existed, or
                // the copy finished.
                reply.success("");
            }
        } else if (call.method.equals("getAuthToken")) {
            // Same JSON handling as requestAuthentication, read into TokenParams from redirectUri,
            // codeVerifier and code.
            String param = call.argument("param");
            AuthSdk.TokenParams tokenParams = null;
            AuthSdk.Status result = null;
            try {
                if (param != null && !param.equals("")) {
                    try {
                        JSONObject json = new JSONObject(param);
                        AuthSdk.TokenParams parsed = new AuthSdk.TokenParams();
                        parsed.redirectUri = getStringOrNull(json, "redirectUri");
                        parsed.codeVerifier = getStringOrNull(json, "codeVerifier");
                        parsed.code = getStringOrNull(json, "code");
                        tokenParams = parsed;

                    } catch (JSONException e) {
                        reply.error(ErrorCodes.errorCodeFor(1), "", null);
                        return;
                    }

                }

                AuthSdk.TokenCallback callback = new AuthTokenCallback(reply);
                // On code 0 the reply comes later from AuthTokenCallback, as a JSON token string
                // or a mapped error.
                result = lolaSdk.getAuthToken(tokenParams, callback);
                if (result.getCode() != 0) {
                    replyError(result, reply);
                }

            } catch (IllegalStateException e) {
                replyIllegalState(reply);
            }
        } else if (call.method.equals("getLOLaVersion")) {
            lolaSdk.getVersion();
            reply.success("02.03.00a");
        } else if (call.method.equals("refreshTokenExists")) {
            try {
                boolean exists = lolaSdk.refreshTokenExists();
                // The boolean is sent as the string "true" or "false", not as a Dart bool.
                reply.success(exists ? "true" : "false");

            } catch (IllegalStateException e) {
                replyIllegalState(reply);
            }
        } else if (call.method.equals("storeSecureString")) {
            // The "string" argument goes to the SDK as is, so it is null when the caller omits it.
            String value = call.argument("string");
            AuthSdk.Status result = null;
            try {
                result = lolaSdk.storeSecureString(value);
                if (result.getCode() != 0) {
                    replyError(result, reply);
                } else {
                    reply.success("");

                }

            } catch (IllegalStateException e) {
                replyIllegalState(reply);
            }
        } else if (call.method.equals("getSecureString")) {
            AuthSdk.Status result = null;
            try {
                AuthSdk.SecureStringResult secure = lolaSdk.getSecureString();
                result = secure.getStatus();
                if (result.getCode() != 0) {
                    replyError(result, reply);
                } else {
                    // Only a code 0 status sends the value; otherwise the mapped error is sent and
                    // the value is not read.
                    reply.success(secure.getValue());

                }

            } catch (IllegalStateException e) {
                replyIllegalState(reply);
            }
        } else if (call.method.equals("deleteData")) {
            AuthSdk.Status result = null;
            try {
                result = lolaSdk.deleteData();
                if (result.getCode() != 0) {
                    replyError(result, reply);
                } else {
                    reply.success("");

                }

            } catch (IllegalStateException e) {
                replyIllegalState(reply);
            }
        } else if (call.method.equals("getImageButtonPath")) {
            try {
                String path;
                // Both branches give filesDir/directory/ with a trailing slash. Only mode 1 checks
                // that init's asset copy exists, and replies "102" with an empty-string details
                // value if it does not.
                AuthSdk.ImageButtonConfig bc = lolaSdk.getImageButtonConfig();
                if (bc.mode == 1) {
                    path = activityBinding.getActivity().getFilesDir() + "/" + bc.directory + "/";
                    File file = new File(path);

                    if (!file.exists()) {
                        reply.error(ErrorCodes.errorCodeFor(3), "", "");
                        return;
                    }
                } else {
                    path = activityBinding.getActivity().getFilesDir() + "/" + bc.directory + "/";
                }
                reply.success(path);

            } catch (IllegalStateException e) {
                replyIllegalState(reply);
            }
        } else if (call.method.equals("requestAuthenticationForRegistration")) {
            String param = call.argument("param");
            // Read on its own beside "param", which is handled as in requestAuthentication; it is
            // null when the caller omits it.
            String customUrl = call.argument("customUrl");
            AuthSdk.AuthParams authParams = null;
            AuthSdk.Status result = null;
            try {
                if (param != null && !param.equals("")) {
                    try {
                        JSONObject json = new JSONObject(param);
                        AuthSdk.AuthParams parsed = new AuthSdk.AuthParams();
                        parsed.prompt = getStringOrNull(json, "prompt");
                        parsed.cocoaParam = getStringOrNull(json, "cocoaParam");
                        parsed.scope = getStringOrNull(json, "scope");
                        parsed.redirectUri = getStringOrNull(json, "redirectUri");
                        parsed.nonce = getStringOrNull(json, "nonce");
                        parsed.maxAge = getStringOrNull(json, "maxAge");
                        authParams = parsed;

                    } catch (JSONException e) {
                        reply.error(ErrorCodes.errorCodeFor(1), "", null);
                        return;
                    }

                }
                Activity activity = activityBinding.getActivity();
                RegistrationCallback registrationCallback = new RegistrationCallback(reply);
                // On code 0 the reply is left to RegistrationCallback, which sends an empty string
                // or the mapped error.
                result = lolaSdk.requestAuthenticationForRegistration(activity, authParams, customUrl, registrationCallback);
                if (result.getCode() != 0) {
                    replyError(result, reply);
                }

            } catch (IllegalStateException e) {
                replyIllegalState(reply);
            }
        } else if (call.method.equals("refreshAuthToken")) {
            AuthSdk.Status result = null;
            try {
                RefreshTokenCallback cb = new RefreshTokenCallback(reply);
                // No arguments are read; on code 0, RefreshTokenCallback replies later with the
                // new tokens as JSON.
                result = lolaSdk.refreshAuthToken(cb);
                if (result.getCode() != 0) {
                    replyError(result, reply);
                }

            } catch (IllegalStateException e) {
                replyIllegalState(reply);
            }
        } else {
            // Unknown method names get Flutter's not-implemented reply.
            reply.notImplemented();
        }
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // After a configuration change, the new binding replaces the earlier one, so later calls
        // use the current Activity.
        this.activityBinding = binding;
    }

    /**
     * Maps SDK status codes to the string codes sent over the channel. Codes 1 to 10 map into the
     * 100s (1 is "101", 3 is "102", 4 is "106"), and 51 to 56 map to "501" to "506". Any other
     * code, including the success code 0, returns null.
     */
    static final class ErrorCodes {
        public static String errorCodeFor(int errorCode) {
            switch (errorCode) {
                case 1: {
                    return "101";
                }
                case 2: {
                    return "112";
                }
                case 3: {
                    return "102";
                }
                case 4: {
                    return "106";
                }
                case 5: {
                    return "103";
                }
                case 6: {
                    return "107";
                }
                case 7: {
                    return "108";
                }
                case 8: {
                    return "109";
                }
                case 9: {
                    return "110";
                }
                case 10: {
                    return "111";
                }
                case 51: {
                    return "501";
                }
                case 52: {
                    return "502";
                }
                case 53: {
                    return "503";
                }
                case 54: {
                    return "504";
                }
                case 55: {
                    return "505";
                }
                case 56: {
                    return "506";
                }
            }
            return null;
        }
    }
}
