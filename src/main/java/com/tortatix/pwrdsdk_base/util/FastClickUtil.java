/*
 * Static click-throttling helpers whose state is shared by every caller. isFastClick reports a
 * repeat of the same tag within 500 ms, and isMultiClick reports when a given number of calls fall
 * inside a time window. Each helper updates its own fields on every call.
 */
package com.tortatix.pwrdsdk_base.util;

public class FastClickUtil {

    //两次点击按钮之间的点击间隔不能少于500毫秒
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static String lastCallTag;
    private static long lastCallTime;

    public static boolean isFastClick(String tag) {
        boolean flag;
        long currentTime = System.currentTimeMillis();
        // Example: tag "pay" at 1000 ms and again at 1300 ms gives 300 < 500, so true; a different
        // or null tag, or the very first call, gives false.
        if (isSameTag(lastCallTag, tag) && (0 != lastCallTime) && ((currentTime - lastCallTime) < MIN_CLICK_DELAY_TIME)) {
            flag = true;
        } else {
            flag = false;
        }
        // Time and tag are stored even when true is returned, so a steady run of taps every 300 ms
        // keeps reporting fast clicks.
        lastCallTime = currentTime;
        lastCallTag = tag;
        return flag;
    }

    private static boolean isSameTag(String tag1, String tag2) {
        if (null != tag1 && null != tag2) {
            return tag1.equals(tag2);
        } else {
            return false;
        }
    }


    private static long firstClickTime = 0;
    private static int clickCount = 0;

    /**
     * Example with count 3 and time 1000: calls at 0, 200 and 400 ms count 1, 2 and 3 and return
     * true on the third. The counter then resets but the window start stays, so a call at 500
     * counts as 1.
     */
    public static boolean isMultiClick(int count, long time) {
        long currentTime = System.currentTimeMillis();
        if (firstClickTime != 0) {
            // Once the window has elapsed the count starts over, so a call at 1200 after a start
            // at 0 opens a new window and counts as 1.
            if (currentTime - firstClickTime >= time) {
                clickCount = 0;
                firstClickTime = 0;
            }
        }

        if (firstClickTime == 0) {
            firstClickTime = System.currentTimeMillis();
        }

        if (currentTime - firstClickTime < time) {
            clickCount++;
        } else {
            firstClickTime = 0;
            clickCount = 0;
        }

        LogUtil.info("AppRunStateUtil--clickTimes : " + clickCount );

        if (clickCount >= count) {
            clickCount = 0;
            return true;
        }
        return false;
    }

}
