// Stand-in for Firebase Performance's URL connection instrumentation: like Firebase's, it hands back
// a connection that delegates to the given one. One difference of hosts is evened out: Android's
// connection gives the response code of a request made with input off (a HEAD check), the JVM's
// refuses, so input stays on here.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection instanceof HttpURLConnection ? new Instrumented((HttpURLConnection) connection) : connection;
    }

    /**
     * Only these calls reach the delegate. Others, such as getOutputStream or getHeaderField, fall
     * to HttpURLConnection's own defaults, while Firebase's wrapper forwards them all.
     */
    private static final class Instrumented extends HttpURLConnection {
        private final HttpURLConnection delegate;

        Instrumented(HttpURLConnection delegate) {
            super(delegate.getURL());
            this.delegate = delegate;
        }

        @Override
        public void setConnectTimeout(int timeout) {
            delegate.setConnectTimeout(timeout);
        }

        @Override
        public void setReadTimeout(int timeout) {
            delegate.setReadTimeout(timeout);
        }

        @Override
        public void setRequestMethod(String method) throws ProtocolException {
            delegate.setRequestMethod(method);
        }

        @Override
        public void setDoOutput(boolean doOutput) {
            delegate.setDoOutput(doOutput);
        }

        @Override
        public void setDoInput(boolean doInput) {
        }

        @Override
        public void connect() throws IOException {
            delegate.connect();
        }

        @Override
        public int getResponseCode() throws IOException {
            return delegate.getResponseCode();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return delegate.getInputStream();
        }

        @Override
        public void disconnect() {
            delegate.disconnect();
        }

        @Override
        public boolean usingProxy() {
            return delegate.usingProxy();
        }
    }
}
