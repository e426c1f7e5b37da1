package api;

/** What the SDK's caller passes for authentication and for the token request. */
public final class OidcParams {
    private OidcParams() {
    }

    public static final class AuthenticationParam {
        public String prompt;
        public String cocoaParam;
        public String scope;
        public String redirectUri;
        public String nonce;
        public String maxAge;
    }

    public static final class TokenParam {
        public String clientId;
        public String codeVerifier;
        public String redirectUri;
        public String code;
    }
}
