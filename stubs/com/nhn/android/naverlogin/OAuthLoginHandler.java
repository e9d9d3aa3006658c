// Stand-in for Naver login's OAuthLoginHandler: told whether the sign-in succeeded.
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
