/*
 * Runs a Cocos2d-x activity whose onCreate reads one server host from the engine config and hands
 * it to the SDK's game, gateway and event-report domain settings, then binds ChannelAPI and
 * LocalNotificationAPI to the activity. Each later lifecycle callback runs the inherited handling
 * first and ChannelAPI second. Back presses are the exception: ChannelAPI goes first. Activity
 * results go to ChannelAPI and then also to SdkLifecycle.
 */
package example.game;

import android.content.Intent;
import android.os.Bundle;

import com.raltatro.framework.ChannelAPI;
import com.raltatro.notify.LocalNotificationAPI;
import com.tortatix.pwrdsdk_base.App;
import com.tortatix.pwrdsdk_lib.api.DomainConfigs;
import com.tortatix.pwrdsdk_lib.api.SdkLifecycle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

import java.util.ArrayList;

/**
 * The example Cocos2d-x game: points the SDK at the game's servers (config.plist "PwrdSdkDomain"),
 * binds the bridges and forwards its lifecycle, results and permission results to ChannelAPI
 * (activity results also to the SDK, for the third-party sign-ins).
 */
public class ExampleGameActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.init(getApplicationContext());
        // The config is read only after super.onCreate. The test writes its config.plist into the
        // files directory before it builds this activity.
        String sdkDomain = Cocos2dxHelper.getConfig("PwrdSdkDomain").toString();
        // The same host goes to all three domain settings. Game and gateway get empty backup
        // lists, and event reporting gets a one-element array holding that host.
        DomainConfigs.setGameDomains(sdkDomain, new ArrayList<String>());
        DomainConfigs.setGatewayDomain(sdkDomain, new ArrayList<String>());
        DomainConfigs.setDfgaDomains(sdkDomain, new String[] {sdkDomain});
        // ChannelAPI is bound only after all domains are set.
        ChannelAPI.onCreate(this);
        LocalNotificationAPI.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChannelAPI.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ChannelAPI.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelAPI.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelAPI.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChannelAPI.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChannelAPI.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelAPI.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChannelAPI.onActivityResult(requestCode, resultCode, data);
        // Both receivers get every result, in this order, so ChannelAPI's handling and the SDK's
        // third-party sign-in handling each see the same request code.
        SdkLifecycle.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChannelAPI.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // ChannelAPI sees the back press before the inherited handling, which by default finishes
        // the activity.
        ChannelAPI.onBackPressed();
        super.onBackPressed();
    }
}
