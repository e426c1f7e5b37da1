/*
 * Groups the two plain holders that an authentication request and a token request are filled from.
 * The private constructor keeps the outer class from being created, and every field is a public
 * String, null until it is set.
 */
package api;

/** What the SDK's caller passes for authentication and for the token request. */
public final class OidcParams {
    private OidcParams() {
    }

    public static class AuthenticationParam {
        public String prompt;
        public String cocoaParam;
        public String scope;
        public String redirectUri;
        public String nonce;
        public String maxAge;
    }

    public static class TokenParam {
        public String clientId;
        public String codeVerifier;
        public String redirectUri;
        public String code;
    }
}
