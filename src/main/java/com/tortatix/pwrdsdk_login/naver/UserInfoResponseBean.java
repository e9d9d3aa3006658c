/*
 * Gson model for the Naver profile reply: a top-level resultcode and message, plus a nested
 * response object with the user's fields. NaverLoginPlatform checks the two top-level values and
 * the response for success, then reads id, nickname, email and profile image from UserInfo. Age,
 * gender, name and birthday are filled by Gson but have no getters and show up only in toString().
 */
package com.tortatix.pwrdsdk_login.naver;

import com.google.gson.annotations.SerializedName;

public class UserInfoResponseBean {

    /**
     * Maps the lowercase JSON key resultcode onto this camelCase field.
     */
    @SerializedName("resultcode")
    private String resultCode;
    @SerializedName("message")
    private String message;
    @SerializedName("response")
    private UserInfo response;

    public String getMessage() {
        return message;
    }

    public UserInfo getResponse() {
        return response;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponse(UserInfo response) {
        this.response = response;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        // Used in the debug log when the profile check fails.
        return "UserInfoResponseBean{" +
                "resultCode='" + resultCode + '\'' +
                ", message='" + message + '\'' +
                ", response=" + response +
                '}';
    }

    /**
     * Static, so Gson can create it without an enclosing instance.
     */
    public static class UserInfo {

        @SerializedName("id")
        private String id;
        @SerializedName("nickname")
        private String nickname;
        /**
         * Maps the JSON key profile_image, which becomes the avatar in LoginInfo.
         */
        @SerializedName("profile_image")
        private String profileImage;
        @SerializedName("age")
        private String age;
        @SerializedName("gender")
        private String gender;
        @SerializedName("email")
        private String email;
        @SerializedName("name")
        private String name;
        @SerializedName("birthday")
        private String birthday;

        public String getEmail() {
            return email;
        }

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getProfileImage() {
            return profileImage;
        }

        @Override
        public String toString() {
            return "UserInfo{" +
                    "id='" + id + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", profileImage='" + profileImage + '\'' +
                    ", age='" + age + '\'' +
                    ", gender='" + gender + '\'' +
                    ", email='" + email + '\'' +
                    ", name='" + name + '\'' +
                    ", birthday='" + birthday + '\'' +
                    '}';
        }
    }
}
