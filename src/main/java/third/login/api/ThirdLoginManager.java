package third.login.api;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import app.login.sdk.LoginInfo;
import app.login.sdk.base.LoginPlatform;
import external.activity.result.ActivityResultManager;

/**
 * Starts the platform of a third-party type and routes the host's activity results to it while
 * its sign-in runs. The type strings (and the server ids in the comments) are those of
 * ConvertUtil.getThirdType / toCode.
 */
public class ThirdLoginManager {
    private static final Map<String, String> PLATFORMS = new HashMap<>();

    static {
        PLATFORMS.put("line", "app.login.line.LineLoginPlatform"); // 1
        PLATFORMS.put("twitter", "app.login.twitter.TwitterLoginPlatform"); // 2
        PLATFORMS.put("wechat", "app.login.wechat.WeChatLoginPlatform"); // 3
        PLATFORMS.put("naver", "com.tortatix.pwrdsdk_login.naver.NaverLoginPlatform"); // 4
        PLATFORMS.put("vk", "com.tortatix.pwrdsdk_login.vk.VkLoginPlatform"); // 6
    }

    private static final ThirdLoginManager INSTANCE = new ThirdLoginManager();
    private LoginPlatform platform;
    private ActivityResultManager.ActivityResultListener resultListener;

    public static ThirdLoginManager getInstance() {
        return INSTANCE;
    }

    public void login(Context context, String type, final ThirdLoginCallback callback) {
        // The previous platform is released only now, so the identity it signed in stays valid
        // while the server uses its token.
        if (platform != null) {
            platform.release();
            platform = null;
        }
        stopResults();
        try {
            platform = (LoginPlatform) Class.forName(PLATFORMS.get(type)).newInstance();
        } catch (Exception e) {
            callback.onLoginFail(new IllegalArgumentException("unsupported third login type: " + type, e));
            return;
        }
        resultListener = platform::onActivityResult;
        ActivityResultManager.getInstance().addListener(resultListener);
        LoginPlatform started = platform;
        boolean running = started.login(context, new ThirdLoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfo info) {
                stopResults();
                callback.onLoginSuccess(info);
            }

            @Override
            public void onLoginCancel() {
                stopResults();
                callback.onLoginCancel();
            }

            @Override
            public void onLoginFail(@NonNull Throwable e) {
                stopResults();
                callback.onLoginFail(e);
            }
        });
        if (!running && platform == started) {
            platform = null;
        }
    }

    private void stopResults() {
        if (resultListener != null) {
            ActivityResultManager.getInstance().removeListener(resultListener);
            resultListener = null;
        }
    }
}
