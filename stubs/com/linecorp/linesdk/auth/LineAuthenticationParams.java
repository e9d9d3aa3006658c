// Stand-in for the LINE SDK's LineAuthenticationParams: the scopes a login asks for.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 * Each scopes() call appends codes, whereas the LINE SDK's builder replaces its scope list.
 */
public class LineAuthenticationParams {
    final ArrayList<String> scopes = new ArrayList<>();

    public static class Builder {
        private final LineAuthenticationParams params = new LineAuthenticationParams();

        public Builder scopes(List<Scope> scopes) {
            for (Scope scope : scopes) {
                params.scopes.add(scope.getCode());
            }
            return this;
        }

        public LineAuthenticationParams build() {
            return params;
        }
    }
}
