/*
 * Performs one HTTPS GET and returns its status code and body text. The constructor fixes the base
 * URL and query parameters, and addHeader collects headers. execute then builds the final URL
 * through buildUrl, logs it, sends the headers and reads the whole response as UTF-8. It closes
 * the stream and connection both when the request succeeds and when it fails.
 */
package app.http;

import app.text.Strings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import logging.DebugLog;

public final class HttpGetRequest {
    private final String url;
    private final Map<String, String> params;
    /**
     * Keyed by name, so adding a header name twice keeps only the last value; only headers added
     * before execute are sent.
     */
    private final Map<String, String> headers;

    public HttpGetRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap<>();
    }

    /**
     * Keys are appended as given, while values are form-encoded as UTF-8 (a space becomes '+') and
     * a null value leaves "key=". For params {a: "b c"}, base "api" gets "?" and "a=b+c" joined by
     * Strings.concat, and base "api?k=1" gets "&a=b+c". Base "api?k=1&" gets "a=b+c" without a
     * second '&'. Pair order follows the map's iteration.
     */
    private static String buildUrl(String url, Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        Map.Entry<String, String> entry;
        String part;
        // An empty map adds no query, and the plain URL is returned below.
        if (iterator.hasNext()) {
            entry = iterator.next();
            builder.append(entry.getKey());
            builder.append("=");
            if (entry.getValue() != null) {
                part = URLEncoder.encode(entry.getValue(), "UTF-8");
            } else {
                part = "";
            }

            builder.append(part);
        }

        // Each entry after the first is preceded by '&', so the query never starts with one.
        while (iterator.hasNext()) {
            entry = iterator.next();
            builder.append("&");
            builder.append(entry.getKey());
            builder.append("=");
            if (entry.getValue() != null) {
                part = URLEncoder.encode(entry.getValue(), "UTF-8");
            } else {
                part = "";
            }

            builder.append(part);
        }

        part = builder.toString();
        if (part.isEmpty()) {
            return url;
        } else {
            if (url.contains("?")) {
                String suffix = part;
                if (!url.endsWith("&")) {
                    suffix = "&" + part;
                }

                url = Strings.concat(url, suffix);
            } else {
                url = Strings.concat(url, "?", part);
            }

            return url;
        }
    }

    public final HttpResponse execute() throws IOException {
        InputStream stream = null;
        HttpsURLConnection connection = null;
        int responseCode;
        String body;

        try {
            String requestUrl = buildUrl(this.url, this.params);
            StringBuilder message = new StringBuilder();
            message.append("GET Request URL: ");
            message.append(requestUrl);
            DebugLog.getInstance().log(message.toString());
            // The cast requires an https URL; an http URL opens a connection that is not an
            // HttpsURLConnection and fails with ClassCastException.
            connection = (HttpsURLConnection) (new URL(requestUrl)).openConnection();
            // Ten seconds each for connecting and for waiting on reads; a timeout surfaces as an
            // IOException.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");
            Iterator<Map.Entry<String, String>> headerIterator = this.headers.entrySet().iterator();

            while (headerIterator.hasNext()) {
                Map.Entry<String, String> header = headerIterator.next();
                connection.addRequestProperty(header.getKey(), header.getValue());
            }

            connection.connect();
            responseCode = connection.getResponseCode();
            // For HttpURLConnection, a status of 400 or above makes getInputStream throw, so error
            // responses reach the caller as an IOException rather than as an HttpResponse.
            stream = connection.getInputStream();
            if (stream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                char[] buffer = new char[8192];
                StringBuilder content = new StringBuilder();

                // Reads 8192-char chunks until read returns -1; an empty body gives an empty
                // string, not null.
                while (true) {
                    int read = reader.read(buffer);
                    if (read == -1) {
                        body = content.toString();
                        break;
                    }

                    content.append(buffer, 0, read);
                }
            } else {
                body = null;
            }
        } catch (Throwable e) {
            if (stream != null) {
                stream.close();
            }

            if (connection != null) {
                connection.disconnect();
            }

            throw e;
        }

        if (stream != null) {
            stream.close();
        }

        connection.disconnect();
        return new HttpResponse(responseCode, body);
    }

    public final void addHeader(String name, String value) {
        this.headers.put(name, value);
    }
}
