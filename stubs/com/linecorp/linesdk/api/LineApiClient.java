// Stand-in for the LINE SDK's LineApiClient: logout revokes the token the device keeps for the channel.
package com.linecorp.linesdk.api;

import android.content.Context;

import com.linecorp.linesdk.auth.LineAuthenticationActivity;

public class LineApiClient {
    private final Context context;
    private final String channelId;

    LineApiClient(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public void logout() {
        LineAuthenticationActivity.account(context, channelId).edit().remove("token").apply();
    }
}
