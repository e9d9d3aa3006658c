// Stand-in for Twitter Kit's SessionManager.
package com.twitter.sdk.android.core;

/**
 * Keeps the session only in memory, whereas Twitter Kit's session manager saves sessions and
 * restores them in a new process.
 */
public class SessionManager<T> {
    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }
}
