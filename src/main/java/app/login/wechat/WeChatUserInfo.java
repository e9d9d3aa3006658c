/*
 * Gson model of the profile JSON returned by the sns/userinfo call. WeChatLoginPlatform reads the
 * nickname, the avatar URL and the union id through the three getters and requires the union id to
 * be non-empty; openid, sex, location and privilege are held only for toString.
 */
package app.login.wechat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeChatUserInfo {

    @Expose
    @SerializedName("openid")
    private String openId;
    @Expose
    @SerializedName("nickname")
    private String nickname;
    @Expose
    @SerializedName("sex")
    private int sex;
    @Expose
    @SerializedName("province")
    private String province;
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("country")
    private String country;
    /**
     * Passed through unchanged as the avatar in LoginInfo.
     */
    @Expose
    @SerializedName("headimgurl")
    private String headImgUrl;
    /**
     * Stays null when the key is missing from the reply, and the login flow then treats the reply
     * as an error body.
     */
    @Expose
    @SerializedName("unionid")
    private String unionId;
    @Expose
    @SerializedName("privilege")
    private List<String> privilege;

    public String getNickname() {
        return nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getUnionId() {
        return unionId;
    }

    @Override
    public String toString() {
        return "WXUserInfo{" +
                "openid='" + openId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", headimgurl='" + headImgUrl + '\'' +
                ", unionid='" + unionId + '\'' +
                ", privilege=" + privilege +
                '}';
    }
}
