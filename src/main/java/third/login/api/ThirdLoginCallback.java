/*
 * Outcome of a third-party sign-in: success with login info, cancel, or failure.
 */
package third.login.api;

import androidx.annotation.NonNull;

import app.login.sdk.LoginInfo;

public interface ThirdLoginCallback {
    void onLoginSuccess(LoginInfo info);

    void onLoginCancel();

    void onLoginFail(@NonNull Throwable e);
}
