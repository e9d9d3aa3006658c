// Stand-in for Google Play services tasks' OnCompleteListener (needs Google Play services).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
