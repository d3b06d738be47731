package org.cocos2dx.javascript;

import android.os.Bundle;

import com.valmelor.global.gamesdk.GameSdk;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it starts the SDK and hands itself to the script bridge.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSdk.init(this);
        PlatformMethodChannel.getInstance().onAppActivityCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameSdk.release();
    }
}
