// Stand-in for the Cocos2d-x engine's Cocos2dxActivity: the game's activity base class, which
// hands the activity to Cocos2dxHelper when it is created (no GL view, no native library).
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }
}
