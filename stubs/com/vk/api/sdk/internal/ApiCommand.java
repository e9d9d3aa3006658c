// Stand-in for the VK SDK 2.x's ApiCommand: one API call that VK.execute runs.
package com.vk.api.sdk.internal;

public abstract class ApiCommand<T> {
    public T execute() throws Exception {
        return onExecute();
    }

    protected abstract T onExecute() throws Exception;
}
