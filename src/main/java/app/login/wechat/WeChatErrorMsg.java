/*
 * Gson model of the errcode and errmsg body that the WeChat API returns on failure; its toString
 * becomes the message of the exception passed to onLoginFail.
 */
package app.login.wechat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeChatErrorMsg {


    @Expose
    @SerializedName("errcode")
    private int errCode;
    @Expose
    @SerializedName("errmsg")
    private String errMsg;

    @Override
    public String toString() {
        return "WXErrorMeg{" +
                "errcode=" + errCode +
                ", errmsg='" + errMsg + '\'' +
                '}';
    }
}
