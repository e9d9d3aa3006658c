/*
 * Checks RxBus routing. A subscription keyed by tag, optional code and event type gets only the
 * posts that match all three. unRegister ends every subscription under a tag, and a throwing
 * consumer loses only its own subscription. The bus is a shared singleton, so each test
 * unregisters its tags.
 */
package com.tortatix.pwrdsdk_base.rxbus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    private final RxBus bus = RxBus.getInstance();

    @Test
    public void codedEventsReachOnlyMatchingCodeAndTypeUntilUnregistered() {
        List<String> coded = new ArrayList<>();
        List<String> plain = new ArrayList<>();
        bus.doSubscribe("page", 5, String.class, coded::add);
        bus.doSubscribe("page", String.class, plain::add);
        bus.post(5, "code-ok");
        bus.post(6, "other-code");
        // The code matches but the value is an Integer, so the String subscriber skips it, and the
        // plain subscriber ignores coded posts too.
        bus.post(5, 7);
        bus.post("plain");
        assertEquals(Arrays.asList("code-ok"), coded);
        assertEquals(Arrays.asList("plain"), plain);

        bus.unRegister("page");
        bus.post(5, "late");
        bus.post("late");
        assertEquals(1, coded.size());
        assertEquals(1, plain.size());
    }

    @Test
    public void failingSubscriberEndsOnlyItsOwnSubscription() {
        List<String> failing = new ArrayList<>();
        List<String> healthy = new ArrayList<>();
        bus.doSubscribe("bad", String.class, s -> {
            failing.add(s);
            throw new IllegalStateException("consumer failed");
        });
        bus.doSubscribe("good", String.class, healthy::add);
        bus.post("first");
        bus.post("second");
        // The throwing subscriber saw only the first post, because its subscription ended there.
        assertEquals(Arrays.asList("first"), failing);
        assertEquals(Arrays.asList("first", "second"), healthy);
        bus.unRegister("bad");
        bus.unRegister("good");
    }
}
