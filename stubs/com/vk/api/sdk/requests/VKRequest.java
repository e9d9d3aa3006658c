// Stand-in for the VK SDK 2.x's VKRequest: an API method with its parameters; the answer is parsed by parse(JSONObject).
package com.vk.api.sdk.requests;

import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKApiResponseParser;
import com.vk.api.sdk.exceptions.VKApiException;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.api.sdk.internal.ApiCommand;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class VKRequest<T> extends ApiCommand<T> implements VKApiResponseParser<T> {
    private final String method;
    private final Map<String, String> params = new LinkedHashMap<>();

    public VKRequest(String method) {
        this.method = method;
    }

    public void addParam(String name, int value) {
        if (value != 0) {
            params.put(name, String.valueOf(value));
        }
    }

    public void addParam(String name, String value) {
        if (value != null) {
            params.put(name, value);
        }
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected T onExecute() throws Exception {
        // Sends no request: the answer comes from VK.call on this device, where the VK SDK calls
        // the API over the network.
        return parse(VK.call(method, params));
    }

    @Override
    public T parse(String response) throws VKApiException {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject error = json.optJSONObject("error");
            if (error != null) {
                throw new VKApiExecutionException(method + ": " + error.getString("error_msg") + " (" + error.getInt("error_code") + ")");
            }
            return parse(json);
        } catch (VKApiException e) {
            throw e;
        } catch (Exception e) {
            throw new VKApiException(e.toString());
        }
    }

    public abstract T parse(JSONObject response) throws Exception;
}
