// Stand-in for Naver login's OAuthErrorCode.
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    /**
     * Only three of the library's many error codes exist in this stub.
     */
    NONE("none"), CLIENT_USER_CANCEL("user_cancel"), SERVER_ERROR_ACCESS_DENIED("access_denied");

    private final String code;

    OAuthErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
