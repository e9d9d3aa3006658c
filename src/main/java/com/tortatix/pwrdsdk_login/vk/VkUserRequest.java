/*
 * Builds a VK users.get request for one user, including the photo_200 field, and parses the reply
 * into a VKUser. parse() reads the response array with Gson and returns the entry whose id matches
 * the stored user id.
 */
package com.tortatix.pwrdsdk_login.vk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vk.api.sdk.requests.VKRequest;
import com.tortatix.pwrdsdk_base.util.LogUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class VkUserRequest extends VKRequest<VKUser> {
    private int userId;

    public VkUserRequest(@NotNull String method, int id) {
        super(method);
        this.userId = id;
        this.addParam("user_ids", id);
        this.addParam("fields", "photo_200");
        LogUtil.info(this.getParams().toString());
    }

    @Override
    public VKUser parse(@NotNull JSONObject r) throws Exception {

        LogUtil.info("VkUser JSONObject: " + r.toString());
        // getJSONArray throws if the response key is missing, and that exception propagates out of
        // parse().
        LogUtil.info("VkUser JSONObject Response: " + r.getJSONArray("response").toString());
        /**资料就在 response 参数上 ,将json 转成list 集合对象*/
        List<VKUser> vkUsers = new Gson().fromJson(r.getJSONArray("response").toString(),
                new TypeToken<List<VKUser>>() {}.getType());

        LogUtil.info("vkUsers list: " + vkUsers.toString());
        LogUtil.info("userId " + userId);

        VKUser vkUser = new VKUser();

        // The last entry with a matching id wins. If none match, the empty VKUser with id 0 is
        // returned.
        for (VKUser entry : vkUsers) {
            if (entry.getId() == userId)
                vkUser = entry;
        }

        return vkUser;
    }
}
