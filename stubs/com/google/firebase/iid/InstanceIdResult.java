// Stand-in for Firebase IID's InstanceIdResult (needs Google Play services).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
