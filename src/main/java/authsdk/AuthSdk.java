/*
 * All instance state is set only by init: the application context, the client id and the
 * button-image location. Authentication, the code exchange and the refresh each run on a new
 * thread and report through the caller's callback. The method itself returns at once, with a
 * Status for the checks it can make synchronously. deliver stores any new refresh token before
 * handing the tokens on. The OidcManager singleton carries the code, verifier, redirect URI and
 * encoded client id from an authentication to getAuthToken.
 */
package authsdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import api.OidcParams;

import app.loader.ResourceLoader;
import app.resources.ResourceUpdater;

import com.lanretix.android.lola.client.oidc.OidcAuthParams;
import com.lanretix.android.lola.client.oidc.OidcManager;
import com.lanretix.android.lola.client.oidc.OidcParamUtils;
import com.lanretix.android.lola.secure.SecureStorage;
import com.lanretix.android.lola.secure.TokenClient;
import com.lanretix.android.lola.secure.TokenResponse;
import com.lanretix.android.lola.secure.exception.LOLaException;
import com.lanretix.android.lola.secure.exception.NoTokenException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import lola.error.ResultTypes.ErrorResult;

import lola.error.ApiError;
import lola.error.StorageError;

import util.StringUtils;

/**
 * The sign-in SDK's facade: init first (every other call throws IllegalStateException before it),
 * then authentication through OidcManager, tokens from the token endpoint and strings kept in the
 * secure storage. Status code 0 is success; asynchronous results come through the callbacks.
 */
public final class AuthSdk {
    static final String VERSION = "02.03.00a";
    static final String ENVIRONMENT = "release";
    static final String TOKEN_ENDPOINT = "https://auth.idp.example/net/id/hny_oidc_rt_net/token";

    /**
     * Null until init succeeds, and checkInitialized tests only this field.
     */
    private Context context;
    /**
     * Passed as config.path for authentication and, encoded, as the client id of every token
     * request.
     */
    private String clientId;
    private ImageButtonConfig imageButtonConfig;

    public static final class Status {
        private final int code;
        private final String message;

        Status(int code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * Copies code and message from an error result built by the StorageError or ApiError
         * mappings.
         */
        static Status of(ErrorResult result) {
            return new Status(result.getCode(), result.getMessage());
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Shared by every call; code 1 marks an argument rejected before any work starts, and both
     * carry an empty message.
     */
    private static final Status OK = new Status(0, "");
    private static final Status PARAMETER_ERROR = new Status(1, "");

    public static final class AuthParams extends OidcParams.AuthenticationParam {
    }

    /** The client id is the one init was given. */
    public static final class TokenParams extends OidcParams.TokenParam {
    }

    /** Where the login-button images are: mode 1 the app's assets folder, 2 downloaded ones. */
    public static final class ImageButtonConfig {
        public final int mode;
        public final String directory;

        ImageButtonConfig(int mode, String directory) {
            this.mode = mode;
            this.directory = directory;
        }
    }

    public static final class SecureStringResult {
        private final Status status;
        private final String value;

        SecureStringResult(Status status, String value) {
            this.status = status;
            this.value = value;
        }

        public Status getStatus() {
            return status;
        }

        public String getValue() {
            return value;
        }
    }

    public interface CompletionCallback {
        void onSuccess();

        void onError(Status status);
    }

    public interface TokenCallback {
        void onToken(String accessToken, String idToken, long expiresIn, String auoneToken, String auoneUrl);

        void onError(Status status);
    }

    public Status init(Activity activity, String clientId) {
        // A failed check returns before any field is set, so a first call that fails leaves the
        // SDK uninitialised.
        if (activity == null || !StringUtils.isNotEmpty(clientId)) {
            return PARAMETER_ERROR;
        }
        // Keeps the application context rather than the Activity, so the SDK does not hold on to a
        // finished activity.
        this.context = activity.getApplicationContext();
        this.clientId = clientId;
        // entry.kind becomes the config's mode, and entry.path becomes its directory.
        ResourceLoader.Entry entry = ResourceUpdater.getInstance().prepare(context, ENVIRONMENT);
        imageButtonConfig = new ImageButtonConfig(entry.kind, entry.path);
        return OK;
    }

    private void checkInitialized() {
        if (context == null) {
            throw new IllegalStateException("AuthSdk.init has not been called");
        }
    }

    public String getVersion() {
        return VERSION;
    }

    public ImageButtonConfig getImageButtonConfig() {
        checkInitialized();
        return imageButtonConfig;
    }

    private SecureStorage storage() {
        checkInitialized();
        // A new SecureStorage is made on each call; as shown, it holds nothing but its folder
        // path.
        return new SecureStorage(context);
    }

    /**
     * Only checks that the file exists; the token is not read or decrypted.
     */
    public boolean refreshTokenExists() {
        return storage().exists(SecureStorage.REFRESH_TOKEN);
    }

    public Status storeSecureString(String value) {
        // storage() runs before the null check, so an uninitialised SDK throws even when the value
        // is null.
        SecureStorage storage = storage();
        if (value == null) {
            return PARAMETER_ERROR;
        }
        try {
            storage.put(SecureStorage.SECURE_STRING, value);
            return OK;
        } catch (LOLaException e) {
            // Storage failures map to a Status under type "03", the same type that getSecureString
            // uses.
            return Status.of(StorageError.fromException(e).toResult("03"));
        }
    }

    public SecureStringResult getSecureString() {
        SecureStorage storage = storage();
        try {
            // When nothing is stored, the result is OK with a null value.
            return new SecureStringResult(OK, storage.get(SecureStorage.SECURE_STRING));
        } catch (LOLaException e) {
            return new SecureStringResult(Status.of(StorageError.fromException(e).toResult("03")), null);
        }
    }

    /** Forgets the stored string, the refresh token and what an authentication kept. */
    public Status deleteData() {
        SecureStorage storage = storage();
        // Neither delete reports whether a file was there, so the call returns OK even when
        // nothing was stored.
        storage.delete(SecureStorage.SECURE_STRING);
        storage.delete(SecureStorage.REFRESH_TOKEN);
        OidcManager.getInstance().deleteData();
        return OK;
    }

    public Status requestAuthentication(Activity activity, AuthParams params, CompletionCallback callback) {
        return authenticate(activity, params, null, callback);
    }

    public Status requestAuthenticationForRegistration(Activity activity, AuthParams params, String customUrl,
                                                       CompletionCallback callback) {
        if (!StringUtils.isNotEmpty(customUrl)) {
            // Checked before the parameter error, so an uninitialised SDK throws instead of
            // returning code 1.
            checkInitialized();
            return PARAMETER_ERROR;
        }
        return authenticate(activity, params, customUrl, callback);
    }

    private Status authenticate(Activity activity, AuthParams params, String authEndpoint, CompletionCallback callback) {
        checkInitialized();
        OidcAuthParams.AuthParamsConfig config = new OidcAuthParams.AuthParamsConfig();
        OidcParamUtils.fillOidcParam(params, config);
        // Null for a plain authentication, and the caller's URL for registration.
        config.authEndpoint = authEndpoint;
        config.environment = ENVIRONMENT;
        config.hostPrefix = "";
        config.path = clientId;
        // Copied so the callback and the thread use the id as it was at this call, even if init
        // runs again meanwhile.
        final String id = clientId;
        OidcManager.AuthCallback authCallback = new OidcManager.AuthCallback() {
            @Override
            public void onSuccess(Uri uri) {
                OidcAuthParams kept = OidcManager.getInstance().getOidcParam();
                if (kept != null) {
                    // Stores the id URL-encoded, because getAuthToken later passes kept.clientId
                    // to exchangeCode without encoding it; "a b" is kept as "a+b".
                    kept.clientId = encode(id);
                }
                callback.onSuccess();
            }

            @Override
            public void onFailure(OidcManager.AuthError error) {
                // The error's code and description are folded into the Status through its apiError
                // mapping.
                callback.onError(Status.of(error.apiError.toResultWithIds(error.errorCode, error.description)));
            }
        };
        // The network checks block, so the flow starts off the caller's thread.
        new Thread(() -> OidcManager.getInstance().startAuthentication(activity, id, config, authCallback, null)).start();
        // OK means only that the flow was started; its outcome arrives through callback.
        return OK;
    }

    /** Exchanges the code given in params, or the one the last authentication kept. */
    public Status getAuthToken(TokenParams params, TokenCallback callback) {
        checkInitialized();
        if (params != null) {
            params.clientId = clientId;
        }
        ErrorResult check = OidcParamUtils.validateAndEncodeParams(params).toResult("04");
        // Any non-zero code from validation, mapped under type "04", is returned without a request
        // being sent.
        if (check.getCode() != 0) {
            return Status.of(check);
        }
        OidcAuthParams kept = OidcManager.getInstance().getOidcParam();
        // A code in params takes precedence; with null params, the code kept by the last
        // authentication is used.
        String code = params != null ? params.code : kept.authCode;
        if (!StringUtils.isNotEmpty(code)) {
            return PARAMETER_ERROR;
        }
        // The verifier and redirect URI always come from the kept params, even when params carries
        // its own redirectUri; they are read now, so a later authentication cannot change this
        // request.
        String verifier = kept.codeVerifier;
        String redirectUri = kept.redirectUri;
        String id = kept.clientId;
        // deliver maps this request's failures under type "04".
        new Thread(() -> deliver(callback, "04", () -> new TokenClient(TOKEN_ENDPOINT).exchangeCode(id, encode(code), verifier, redirectUri))).start();
        return OK;
    }

    /** New tokens from the kept refresh token. */
    public Status refreshAuthToken(TokenCallback callback) {
        SecureStorage storage = storage();
        String refreshToken;
        try {
            refreshToken = storage.get(SecureStorage.REFRESH_TOKEN);
            if (refreshToken == null) {
                // The missing token is thrown inside the try, so the catch below turns it into the
                // returned status under "05", like a failed read.
                throw new NoTokenException("no refresh token", null);
            }
        } catch (LOLaException e) {
            return Status.of(ApiError.fromException(e, "05").toResult());
        }
        String id = clientId;
        // Both values are encoded here, because init's id and the stored refresh token are kept
        // unencoded.
        new Thread(() -> deliver(callback, "05", () -> new TokenClient(TOKEN_ENDPOINT).refresh(encode(id), encode(refreshToken)))).start();
        return OK;
    }

    /** A form value URL-encoded, as TokenClient takes it; kept params are stored encoded already. */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only satisfies the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    private interface TokenRequest {
        TokenClient.Tokens run() throws LOLaException;
    }

    /**
     * Runs on the request's thread, so both callback methods are called off the caller's thread.
     */
    private void deliver(TokenCallback callback, String type, TokenRequest request) {
        try {
            TokenClient.Tokens tokens = request.run();
            if (tokens.refreshToken != null) {
                // The new refresh token replaces the stored one before onToken is called; a
                // failure to store it ends the attempt before onToken.
                storage().put(SecureStorage.REFRESH_TOKEN, tokens.refreshToken);
            }
            TokenResponse r = tokens.response;
            callback.onToken(r.getAccessToken(), r.getIdToken(), r.getExpiresIn(), r.getAuoneToken(), r.getAuoneUrl());
        } catch (LOLaException e) {
            // The type, "04" or "05", tells the mapping which call failed.
            callback.onError(Status.of(ApiError.fromException(e, type).toResult()));
        }
    }
}
