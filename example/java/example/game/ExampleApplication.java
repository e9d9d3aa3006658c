package example.game;

import android.app.Application;

import com.raltatro.framework.CrashReportAPI;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The example game's application: crash reports start with the process, sent to the game's own
 * crash-report host (config.plist "BuglyServerUrl").
 */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.setServerUrl(Cocos2dxHelper.getConfig("BuglyServerUrl").toString());
        CrashReportAPI.onCreateApplication(this);
    }
}
