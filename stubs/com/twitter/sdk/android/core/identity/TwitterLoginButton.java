// Stand-in for Twitter Kit's TwitterLoginButton: a click opens the sign-in screen (OAuthActivity) for a result,
// which onActivityResult turns into the active TwitterSession and the callback's answer.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    static final int REQUEST_CODE = 140;
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        super(context);
        // No check here that a callback is set or that the context is an activity; Twitter Kit's
        // button throws IllegalStateException on click in those cases.
        setOnClickListener(v -> ((Activity) getContext()).startActivityForResult(new Intent(getContext(), OAuthActivity.class)
                .putExtra("consumer_key", TwitterCore.getInstance().getConsumerKey()), REQUEST_CODE));
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.failure(new TwitterException(data == null ? "Authorization failed, request was canceled." : data.getStringExtra("error")));
            return;
        }
        TwitterSession session = new TwitterSession(new TwitterAuthToken(data.getStringExtra("token")), data.getStringExtra("screen_name"));
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session));
    }
}
