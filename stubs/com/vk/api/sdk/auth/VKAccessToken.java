// Stand-in for the VK SDK 2.x's VKAccessToken.
package com.vk.api.sdk.auth;

public class VKAccessToken {
    private final Integer userId;
    private final String accessToken;
    private final String email;

    /**
     * Built from three plain values; the VK SDK's constructor parses a map of auth parameters.
     */
    public VKAccessToken(Integer userId, String accessToken, String email) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.email = email;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }
}
