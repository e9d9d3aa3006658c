/*
 * Checks ConvertUtil's two-way mapping between login type ids and names, and its fallbacks: an
 * unknown id gives an empty name, an unknown name gives -1, and guest's image name is empty.
 */
package com.tortatix.pwrdsdk_lib.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login type ids and names the server, the sign-in platforms and the game share.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertRulesTest {

    @Test
    public void loginTypeIdsAndNamesArePairs() {
        // Paired by index, so ids[i] must stay aligned with names[i].
        int[] ids = {0, 1, 2, 3, 4, 6, 7, 13};
        String[] names = {"guest", "line", "twitter", "wechat", "naver", "vk", "phone", "code"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(names[i], ConvertUtil.getThirdType(ids[i]));
            assertEquals(ids[i], ConvertUtil.toCode(names[i]));
        }
        assertEquals("", ConvertUtil.getThirdType(99));
        assertEquals(-1, ConvertUtil.toCode("facebook"));
        assertEquals("", ConvertUtil.getTypeImageName(0));
    }
}
