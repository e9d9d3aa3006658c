/*
 * A process-wide singleton that fans each activity result out to every registered listener in
 * registration order; each listener decides for itself whether the request code is its own.
 */
package external.activity.result;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the host Activity's results (SdkLifecycle.dispatchActivityResult) to every listener
 * waiting for one; each listener ignores request codes it does not own.
 */
public class ActivityResultManager {
    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static final ActivityResultManager INSTANCE = new ActivityResultManager();
    /**
     * The copy-on-write list lets a listener add or remove itself during handleActivityResult
     * without a ConcurrentModificationException; the running loop keeps the snapshot it started
     * with.
     */
    private final List<ActivityResultListener> listeners = new CopyOnWriteArrayList<>();

    public static ActivityResultManager getInstance() {
        return INSTANCE;
    }

    public void addListener(ActivityResultListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ActivityResultListener listener) {
        listeners.remove(listener);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultListener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
