// Stand-in for the Cocos2d-x engine, a game engine that is not rebuilt here: no renderer and no
// script engine, only the members the bridge calls.
package org.cocos2dx.lib;

import android.util.Log;

public final class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJsBridge";

    private Cocos2dxJavascriptJavaBridge() {
    }

    /** No script engine: the script is logged and printed, with the thread it came on. */
    public static void evalString(String script) {
        String line = "evalString on " + Thread.currentThread().getName() + ": " + script;
        Log.d(TAG, line);
        System.out.println(line);
    }
}
