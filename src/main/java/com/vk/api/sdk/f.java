package com.vk.api.sdk;

import com.vk.api.sdk.exceptions.VKApiException;

/**
 * Turns a raw response string into a Result. Failures are reported as VKApiException.
 */
public interface f<Result> {

	Result parse(String response) throws VKApiException;
}
