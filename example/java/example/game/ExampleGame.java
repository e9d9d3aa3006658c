package example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.raltatro.framework.ChannelAPI;
import com.tortatix.pwrdsdk_lib.api.SdkTestBase;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the example game under Robolectric against the stub server: init, login through the SDK
 * screen, product list and a purchase (the store stand-in answers unpaid); the SDK's log and every
 * engine event are printed. `mvn -B -o -Dtest=ExampleGame test`
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        // The port the game's config files name (pwrdsdk_config.json, config.plist).
        StubServer server = StubServer.start(8700);
        try {
            start(server);
            await(ChannelAPI.CHANNEL_INIT_EVENT);
            ChannelAPI.login();
            loginThroughSdkScreen();
            await(ChannelAPI.CHANNEL_LOGIN_EVENT);
            ChannelAPI.getProductList("{\"productIds\":[\"gem_60\"]}");
            await(ChannelAPI.CHANNEL_PRODUCT_LIST_EVENT);
            ChannelAPI.pay("{\"productId\":\"gem_60\",\"orderId\":\"cp-1\",\"roleId\":\"r1\",\"serverId\":\"s1\","
                    + "\"sendGoodsUrl\":\"\",\"extraInfo\":\"\"}");
            openStartedScreen();
            await(ChannelAPI.CHANNEL_PAY_EVENT);
        } finally {
            server.stop();
        }
    }

    /** Points the game's config at the server and starts the game. */
    public static ExampleGameActivity start(StubServer server) throws Exception {
        pointConfigAt(server.url());
        seen = Cocos2dxHelper.getEvents().size();
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // a first launch: no accounts saved by an earlier run in this process
        SdkTestBase.forgetSavedAccounts();
        return game;
    }

    /** Writes the game's config.plist with its server hosts set to url into the writable path. */
    private static void pointConfigAt(String url) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NSDictionary config = (NSDictionary) PropertyListParser.parse(app.getAssets().open("config.plist"));
        config.put("PwrdSdkDomain", url);
        config.put("GateHosts_ASIA", url);
        PropertyListParser.saveAsXML(config, new File(app.getFilesDir(), "config.plist"));
    }

    /** Waits (running the main looper) for the next engine event of that name and returns its data. */
    public static String await(String eventName) throws InterruptedException {
        String[] data = new String[1];
        idleUntil(() -> {
            List<String[]> events = Cocos2dxHelper.getEvents();
            for (int j = seen; j < events.size() && data[0] == null; j++) {
                if (events.get(j)[0].equals(eventName)) {
                    seen = j + 1;
                    data[0] = events.get(j)[1];
                }
            }
            return data[0] != null;
        });
        return data[0];
    }

    private static int seen;

    /** Runs the main looper 10 ms on (frames included), then lets the SDK's other threads work for 10 ms. */
    public static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Thread.sleep(10);
    }

    /** Idles until the condition holds (at most 60 s, for a slow machine). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
        }
    }

    /** Waits for the next activity the game or the SDK starts. */
    public static Intent nextStartedActivity() throws InterruptedException {
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the SDK screen the game started, then "other ways" and the guest entry, the grid's first. */
    public static void loginThroughSdkScreen() throws InterruptedException {
        Activity screen = openStartedScreen();
        screen.findViewById(viewId(screen, "global_tv_login_other")).performClick();
        RecyclerView.ViewHolder[] guest = new RecyclerView.ViewHolder[1];
        idleUntil(() -> {
            RecyclerView grid = screen.findViewById(viewId(screen, "global_recycle_login_type"));
            guest[0] = grid == null ? null : grid.findViewHolderForAdapterPosition(0);
            return guest[0] != null;
        });
        guest[0].itemView.performClick();
    }

    /** Opens (creates, starts, resumes) the next screen the game or the SDK started. */
    public static Activity openStartedScreen() throws InterruptedException {
        Intent started = nextStartedActivity();
        Activity screen = Robolectric.buildActivity(activityClass(started), started).setup().get();
        idle();
        return screen;
    }

    private static int viewId(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
