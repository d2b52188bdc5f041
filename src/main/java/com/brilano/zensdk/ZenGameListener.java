package com.brilano.zensdk;

/**
 * The game host: ZenSDK queues work to the game's GL thread or to the Java (UI) thread through it.
 */
public interface ZenGameListener {
    void runOnGLThread(Runnable r);

    void runOnJavaThread(Runnable r);

    void beforeProcessTerminate();
}
