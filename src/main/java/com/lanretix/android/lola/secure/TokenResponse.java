/*
 * Holds the values of one token reply: an access token, an optional ID token, a lifetime in
 * seconds, and an optional second token with a URL. Only the package-private constructor sets the
 * fields, and no setter changes them. equals and hashCode cover all five fields, so two replies
 * with the same values count as one.
 */
package com.lanretix.android.lola.secure;

public class TokenResponse {
    private String accessToken;
    private String idToken;
    private long expiresIn; //seconds
    private String auoneToken;
    private String auoneUrl;

    TokenResponse(String accessToken, String idToken, long expiresIn, String auoneToken, String auoneUrl) {
        this.accessToken = accessToken;
        this.idToken = idToken;
        this.expiresIn = expiresIn;
        this.auoneToken = auoneToken;
        this.auoneUrl = auoneUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof TokenResponse))
            return false;

        TokenResponse that = (TokenResponse) o;

        // The access token is compared by calling equals on this side directly, so it must be
        // non-null here; the ID token, auone token and URL may be null and then match only another
        // null.
        return this.expiresIn == that.expiresIn
                && this.accessToken.equals(that.accessToken)
                && (this.idToken == null ? that.idToken == null : this.idToken.equals(that.idToken))
                && (this.auoneToken == null ? that.auoneToken == null : this.auoneToken.equals(that.auoneToken))
                && (this.auoneUrl == null ? that.auoneUrl == null : this.auoneUrl.equals(that.auoneUrl));
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(accessToken, idToken, expiresIn, auoneToken, auoneUrl);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuoneToken() {
        return auoneToken;
    }

    public String getAuoneUrl() {
        return auoneUrl;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getIdToken() {
        return idToken;
    }

    @Override
    public String toString() {
        // The lifetime is printed with a unit suffix, so 3600 appears as expiresIn='3600(sec)'.
        return "TokenResponse{" +
                "accessToken='" + accessToken + '\'' +
                ", idToken='" + idToken + '\'' +
                ", expiresIn='" + expiresIn + "(sec)" + '\'' +
                ", auoneToken='" + auoneToken + '\'' +
                ", auoneUrl='" + auoneUrl + '\'' +
                '}';
    }
}
