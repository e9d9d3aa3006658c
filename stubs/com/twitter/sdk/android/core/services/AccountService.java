// Stand-in for Twitter Kit's AccountService: verify_credentials answers with the account kept on the device,
// when the session's token is the one its sign-in issued.
package com.twitter.sdk.android.core.services;

import android.content.SharedPreferences;

import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import java.io.IOException;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountService {
    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        return new Call<User>() {
            private boolean executed;

            @Override
            public Response<User> execute() throws IOException {
                // There is no already-executed check: Retrofit's call throws IllegalStateException
                // on a second execute, but this one runs again.
                executed = true;
                TwitterCore core = TwitterCore.getInstance();
                SharedPreferences account = TwitterCore.account(core.getContext(), core.getConsumerKey());
                if (!session.getAuthToken().token.equals(account.getString("token", null))) {
                    throw new IOException("401 Invalid or expired token");
                }
                String avatar = account.getString("avatar", "");
                return Response.success(new User(account.getString("id", null), account.getString("name", null),
                        Boolean.TRUE.equals(includeEmail) ? account.getString("email", null) : null,
                        avatar.replace(".png", "_normal.png")));
            }

            @Override
            public void enqueue(Callback<User> callback) {
                try {
                    callback.onResponse(this, execute());
                } catch (IOException e) {
                    callback.onFailure(this, e);
                }
            }

            @Override
            public boolean isExecuted() {
                return executed;
            }

            @Override
            public void cancel() {
            }

            @Override
            public boolean isCanceled() {
                return false;
            }

            @Override
            public Call<User> clone() {
                return verifyCredentials(includeEntities, skipStatus, includeEmail);
            }

            @Override
            public Request request() {
                throw new UnsupportedOperationException();
            }

            @Override
            public Timeout timeout() {
                return Timeout.NONE;
            }
        };
    }
}
