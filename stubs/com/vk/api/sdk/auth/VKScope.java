// Stand-in for the VK SDK 2.x's VKScope.
package com.vk.api.sdk.auth;

public enum VKScope {
    EMAIL, WALL
}
