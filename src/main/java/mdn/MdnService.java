/*
 * One shared instance holds the latest lookup outcome in a single field guarded by the instance
 * lock. lookup makes its HTTP call outside that lock and only stores the result under it, so check
 * and reset never wait on the network. createRequestObject reads the stored outcome, so a
 * successful lookup has to come first for an object to exist.
 */
package mdn;

import android.util.Base64;

import app.http.HttpGetRequest;
import app.http.HttpResponse;

import com.lanretix.android.lola.secure.RequestObjectParam;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import lola.error.ApiError;
import lola.error.ErrorConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client of the MDN service, which tells whether an address belongs to a mobile line of the
 * carrier and gives that line's number (MDN). It keeps the result of the last lookup until reset,
 * and builds request objects for the authorization request from it.
 */
public class MdnService {
    static final String LOOKUP_URL = "https://mdn.idp.example/net/lola/mdn";
    /**
     * getInstance always returns this object, so every caller shares the same stored outcome.
     */
    private static final MdnService INSTANCE = new MdnService();
    /**
     * Written only under the instance lock; reset restores this same initial value.
     */
    private LookupResult last = new LookupResult(ErrorConstants.NO_ERROR, null);

    public static MdnService getInstance() {
        return INSTANCE;
    }

    /** The outcome of a lookup: its error (NO_ERROR when found) and the line's number. */
    public static final class LookupResult {
        public final ApiError error;
        public final String mdn;

        LookupResult(ApiError error, String mdn) {
            this.error = error;
            this.mdn = mdn;
        }
    }

    /** A request object, or the error that prevented it. */
    public static final class Result {
        public final ApiError status;
        public final String requestObject;

        Result(ApiError status, String requestObject) {
            this.status = status;
            this.requestObject = requestObject;
        }
    }

    /** Forgets the last lookup. */
    public synchronized void reset() {
        last = new LookupResult(ErrorConstants.NO_ERROR, null);
    }

    /** The last lookup's outcome; NO_ERROR when there was none. */
    public synchronized LookupResult check() {
        return last;
    }

    /** Asks the MDN service about the address and keeps the answer. */
    public LookupResult lookup(String ip) {
        LookupResult result;
        try {
            HashMap<String, String> query = new HashMap<>();
            // A null address is sent as an empty ip parameter rather than left out.
            query.put("ip", ip == null ? "" : ip);
            HttpResponse response = new HttpGetRequest(LOOKUP_URL, query).execute();
            // Any status other than 200, or a body without an mdn string, gives an empty number; a
            // body that is not JSON throws JSONException, which is caught below.
            String mdn = response.getStatusCode() == 200 ? new JSONObject(response.getBody()).optString("mdn", "") : "";
            // An empty number becomes MDN_ERROR, so a 404 reply and a reply of {"mdn":""} both
            // count as not found rather than as a connection failure.
            result = mdn.isEmpty() ? new LookupResult(ErrorConstants.MDN_ERROR, null) : new LookupResult(ErrorConstants.NO_ERROR, mdn);
        } catch (java.io.IOException | JSONException e) {
            result = new LookupResult(ErrorConstants.SERVER_CONNECTION_FAILED, null);
        }
        // The result is stored even on failure, so a failed lookup drops any number kept from an
        // earlier one.
        synchronized (this) {
            last = result;
        }
        return result;
    }

    /**
     * The request object for an authorization request: base64url JSON of the redirect URI, state,
     * code challenge and its method, the key id and the looked-up line's number; none (null)
     * while no line is kept.
     */
    public Result createRequestObject(RequestObjectParam param, int keyId) {
        // Reads through check so the value is taken under the lock; a lookup that ended in an
        // error also leaves mdn null.
        String mdn = check().mdn;
        if (mdn == null) {
            // With no line looked up there is no request object, and the request goes without one.
            return new Result(ErrorConstants.NO_ERROR, null);
        }
        try {
            JSONObject claims = new JSONObject()
                    .put("redirect_uri", param.redirectUri)
                    .put("state", param.state)
                    .put("code_challenge", param.codeChallenge)
                    .put("code_challenge_method", param.codeChallengeMethod)
                    .put("kid", keyId)
                    .put("mdn", mdn);
            // URL_SAFE uses - and _ instead of + and /, NO_PADDING drops the trailing =, and
            // NO_WRAP keeps the text on one line; for example, the two bytes {} encode as e30.
            String object = Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new Result(ErrorConstants.NO_ERROR, object);
        } catch (JSONException e) {
            // Unlike the case with no line, this reports REQUEST_OBJECT_ERROR, also with no
            // object.
            return new Result(ErrorConstants.REQUEST_OBJECT_ERROR, null);
        }
    }
}
