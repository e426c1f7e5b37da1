/*
 * exchangeCode and refresh only build a form string and pass it to post. post sends it, reads the
 * whole answer and turns it into Tokens or an exception. Only the endpoint is kept between calls,
 * so one instance can serve several requests.
 */
package com.lanretix.android.lola.secure;

import com.lanretix.android.lola.secure.exception.LOLaException;
import com.lanretix.android.lola.secure.exception.RequestException;
import com.lanretix.android.lola.secure.exception.ServerException;
import com.lanretix.android.lola.secure.exception.UnexpectedServerException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The identity provider's token endpoint: a form POST that gives tokens for an authorization code
 * or a refresh token. An error answer carries its code in error_description (such as HNY41003).
 */
public final class TokenClient {
    /** Tokens and the refresh token that came with them (null when none came). */
    public static final class Tokens {
        public final TokenResponse response;
        public final String refreshToken;

        Tokens(TokenResponse response, String refreshToken) {
            this.response = response;
            this.refreshToken = refreshToken;
        }
    }

    private final String endpoint;

    public TokenClient(String endpoint) {
        this.endpoint = endpoint;
    }

    /** Form values as given: the caller passes them URL-encoded. */
    public Tokens exchangeCode(String clientId, String code, String codeVerifier, String redirectUri) throws LOLaException {
        return post("grant_type=authorization_code&client_id=" + clientId + "&code=" + code
                + "&code_verifier=" + codeVerifier + "&redirect_uri=" + redirectUri);
    }

    public Tokens refresh(String clientId, String refreshToken) throws LOLaException {
        return post("grant_type=refresh_token&client_id=" + clientId + "&refresh_token=" + refreshToken);
    }

    private Tokens post(String form) throws LOLaException {
        String body;
        int status;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
            // Both timeouts are 10 seconds; running past either raises an IOException, which is
            // reported as RequestException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            status = connection.getResponseCode();
            // Below 400 the body comes from the input stream, otherwise from the error stream,
            // which may be null; a null stream gives an empty body.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            body = in == null ? "" : read(in);
            connection.disconnect();
        } catch (IOException e) {
            throw new RequestException("token request failed", e);
        }
        try {
            JSONObject json = new JSONObject(body);
            if (status != 200) {
                // Any status but 200 is a failure, other 2xx codes included. The message is
                // error_description, else error, else empty; for example, 400 with
                // {"error":"invalid_grant"} gives the message invalid_grant.
                throw new ServerException(json.optString("error_description", json.optString("error")), body);
            }
            // access_token and expires_in are required; the other fields are null when absent.
            TokenResponse response = new TokenResponse(json.getString("access_token"), json.optString("id_token", null),
                    json.getLong("expires_in"), json.optString("auone_token", null), json.optString("auone_url", null));
            return new Tokens(response, json.optString("refresh_token", null));
        } catch (JSONException e) {
            // A body that is not JSON, or a 200 answer missing a required field, gives code 1 for
            // status 200 and 2 otherwise. An empty body from a null stream also ends here.
            throw new UnexpectedServerException(status == 200 ? 1 : 2, "unexpected token response");
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decoding only after all bytes are collected keeps a multi-byte character whole when it
        // is split across two reads.
        return out.toString("UTF-8");
    }
}
