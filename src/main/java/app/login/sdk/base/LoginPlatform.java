package app.login.sdk.base;

import android.content.Context;
import android.content.Intent;

import third.login.api.ThirdLoginCallback;

/**
 * One third-party sign-in. login() checks the platform's config keys, then initialises the vendor
 * SDK and starts its sign-in; the outcome goes to listener. It returns false when the keys are
 * missing: the platform then failed without starting and has nothing to release.
 */
public abstract class LoginPlatform {
    protected Context context;
    protected ThirdLoginCallback listener;

    public boolean login(Context context, ThirdLoginCallback listener) {
        this.context = context;
        this.listener = listener;
        if (!isConfigValid()) {
            listener.onLoginFail(new IllegalStateException(getClass().getSimpleName() + ": config keys missing"));
            return false;
        }
        initSdk();
        doLogin();
        return true;
    }

    protected abstract boolean isConfigValid();

    protected abstract void initSdk();

    protected abstract void doLogin();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void release();
}
