/*
 * Controls a floating video view through one lazily created instance. Pausing records the playback
 * position and shows the progress bar. Resuming hides the bar, seeks back to that position and
 * restarts playback. Removing resets the position, suspends the video and detaches the view from
 * the window.
 */
package com.tortatix.pwrdsdk_lib.ad.video;

import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.tortatix.pwrdsdk_base.util.LogUtil;

public class AdVideoFloatViewManager {

    private WindowManager windowManager;
    private View floatView;
    private ProgressBar progressBar;
    private VideoView videoView;
    private int savedPosition = 0;

    private static AdVideoFloatViewManager instance;

    /**
     * Creates the single instance on the first call and returns the same one afterwards.
     */
    public static AdVideoFloatViewManager getInstance() {
        if (instance == null) {
            instance = new AdVideoFloatViewManager();
        }
        return instance;
    }

    public void removeFloatView() {
        // Returns early when there is no view or it is not attached, so a second removal does
        // nothing.
        if (floatView == null || floatView.getParent() == null) {
            return;
        } else {
            // Resets the position so a later resume starts from the beginning, not from where the
            // removed video stopped.
            savedPosition = 0;
            videoView.suspend();
            try {
                windowManager.removeViewImmediate(floatView);
            } catch (Exception e) {
                LogUtil.debug("----AdVideoFloatViewManager----remove VideoView is error: " + e.getMessage());
            }
        }
    }

    public void pauseVideo() {
        if (floatView == null) {
            return;
        }
        // Skips when not playing, so a second pause cannot overwrite the saved position.
        if (videoView == null || !videoView.isPlaying()) {
            return;
        }
        savedPosition = videoView.getCurrentPosition();
        progressBar.setVisibility(View.VISIBLE);
        videoView.pause();
    }

    public void resumeVideo() {
        if (floatView == null) {
            return;
        }
        // Skips when already playing, so the seek cannot jump back during playback.
        if (videoView == null || videoView.isPlaying()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // Seeks to the position saved by pauseVideo, or to 0 after removeFloatView.
        videoView.seekTo(savedPosition);
        videoView.start();
    }
}
