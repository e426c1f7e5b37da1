/*
 * An immutable holder: the constructor sets the four values once, and they are read through public
 * final fields. None of them is checked, so any may be null.
 */
package com.lanretix.android.lola.secure;

/** What a request object carries: redirect URI, state and the PKCE challenge with its method. */
public final class RequestObjectParam {
    public final String redirectUri;
    public final String state;
    public final String codeChallenge;
    public final String codeChallengeMethod;

    public RequestObjectParam(String redirectUri, String state, String codeChallenge, String codeChallengeMethod) {
        this.redirectUri = redirectUri;
        this.state = state;
        this.codeChallenge = codeChallenge;
        this.codeChallengeMethod = codeChallengeMethod;
    }
}
