// Stand-in for the VK SDK 2.x's VKApiResponseParser.
package com.vk.api.sdk;

import com.vk.api.sdk.exceptions.VKApiException;

/**
 * Turns a raw response string into a Result. Failures are reported as VKApiException.
 */
public interface VKApiResponseParser<Result> {

	Result parse(String response) throws VKApiException;
}
