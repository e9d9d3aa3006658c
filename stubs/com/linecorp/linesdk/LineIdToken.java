// Stand-in for the LINE SDK's LineIdToken (OpenID Connect): carries the email when the email scope was granted.
package com.linecorp.linesdk;

public class LineIdToken {
    private final String email;

    public LineIdToken(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
