// Stand-in for the VK SDK 2.x's VK: sign-in through auth.VKAuthActivity (for a result), and the API, answered from
// the account this device keeps for the app id (SharedPreferences "vk.<app id>") when the call's token is the one
// its sign-in issued. The app id is the integer resource com_vk_sdk_AppId, as the real SDK reads it.
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthActivity;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.api.sdk.internal.ApiCommand;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class VK {
    private static final int REQUEST_CODE = 282;
    private static Context context;
    private static String appId;
    /**
     * Held only in this static field, so a new process starts signed out; the VK SDK saves the
     * token and restores it.
     */
    private static VKAccessToken token;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
        appId = String.valueOf(context.getResources().getInteger(
                context.getResources().getIdentifier("com_vk_sdk_AppId", "integer", context.getPackageName())));
    }

    public static SharedPreferences account(Context ctx) {
        return ctx.getSharedPreferences("vk." + appId, Context.MODE_PRIVATE);
    }

    public static void login(Activity activity, Collection<VKScope> scopes) {
        ArrayList<String> names = new ArrayList<>();
        for (VKScope scope : scopes) {
            names.add(scope.name());
        }
        activity.startActivityForResult(new Intent(activity, VKAuthActivity.class).putExtra("app_id", appId)
                .putStringArrayListExtra("scopes", names), REQUEST_CODE);
    }

    public static boolean isLoggedIn() {
        return token != null;
    }

    public static void logout() {
        // Only drops the token from memory; the account in SharedPreferences, including its token,
        // is left as it is.
        token = null;
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onLoginFailed(VKAuthCallback.AUTH_CANCELED);
            return true;
        }
        token = new VKAccessToken(data.getIntExtra("user_id", 0), data.getStringExtra("access_token"), data.getStringExtra("email"));
        callback.onLogin(token);
        return true;
    }

    /**
     * Runs the command and calls back synchronously on the calling thread, unlike the VK SDK,
     * which runs it in the background and answers on the main thread.
     */
    public static <T> void execute(ApiCommand<T> command, VKApiCallback<T> callback) {
        T result;
        try {
            result = command.execute();
        } catch (VKApiExecutionException e) {
            callback.fail(e);
            return;
        } catch (Exception e) {
            callback.fail(new VKApiExecutionException(e.toString()));
            return;
        }
        callback.success(result);
    }

    /** The API's JSON answer to a method call made with the signed-in token. */
    public static String call(String method, Map<String, String> params) throws JSONException {
        SharedPreferences account = account(context);
        if (token == null || !token.getAccessToken().equals(account.getString("token", null))) {
            return error(5, "User authorization failed: invalid access_token");
        }
        if (!"users.get".equals(method)) {
            return error(3, "Unknown method passed");
        }
        JSONArray users = new JSONArray();
        String id = String.valueOf(account.getInt("id", 0));
        if (params.get("user_ids") == null || Arrays.asList(params.get("user_ids").split(",")).contains(id)) {
            JSONObject user = new JSONObject().put("id", account.getInt("id", 0))
                    .put("first_name", account.getString("first_name", null)).put("last_name", account.getString("last_name", null));
            if (params.get("fields") != null && params.get("fields").contains("photo_200")) {
                user.put("photo_200", account.getString("avatar", null));
            }
            users.put(user);
        }
        return new JSONObject().put("response", users).toString();
    }

    private static String error(int code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("error_code", code).put("error_msg", message)).toString();
    }
}
