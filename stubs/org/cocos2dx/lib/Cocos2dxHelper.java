// Stand-in for the Cocos2d-x engine, a game engine that is not rebuilt here: no renderer and no
// script engine, only the members the bridge calls.
package org.cocos2dx.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Cocos2dxHelper {
    /** The one thread that stands for the engine's GL thread. */
    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    private Cocos2dxHelper() {
    }

    public static void runOnGLThread(Runnable runnable) {
        GL_THREAD.execute(runnable);
    }
}
