// Stand-in for the Cocos2d-x engine, a game engine that is not rebuilt here: no renderer and no
// script engine, only the members the bridge calls.
package org.cocos2dx.lib;

import android.app.Activity;

/** The engine's activity; here a plain Activity. */
public class Cocos2dxActivity extends Activity {
}
