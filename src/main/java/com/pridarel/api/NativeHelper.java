package com.pridarel.api;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Hands device events and results from Java to the game's scripts. Each notification calls the
 * script function of the same name, e.g. onBatteryChangeNotify(131152);
 */
public class NativeHelper {
    /**
     * The message of the notification that opened the game, "" until one does.
     */
    public static String clickNotifyMsg = "";
    private static Cocos2dxActivity sActivity = null;

    public static void init(Cocos2dxActivity activity) {
        sActivity = activity;
    }

    /**
     * Called on the UI thread; the script runs on the GL thread.
     */
    private static void notifyOnGLThread(final String function, final Object value) {
        sActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(function + "(" + value + ");");
            }
        });
    }

    public static void handleOnBatteryChangeNotify(int value) {
        notifyOnGLThread("onBatteryChangeNotify", value);
    }

    public static void handleOnNetworkChangeNotify(int value) {
        notifyOnGLThread("onNetworkChangeNotify", value);
    }

    public static void handleOnPhoneStateChangeNotify(int value) {
        notifyOnGLThread("onPhoneStateChangeNotify", value);
    }

    public static void handleOnPositionChangeNotify(String value) {
        notifyOnGLThread("onPositionChangeNotify", value);
    }

    /**
     * Already on the GL thread.
     */
    public static void nativeOnScreenSizeChangeNotify(boolean isLandscape) {
        Cocos2dxJavascriptJavaBridge.evalString("onScreenSizeChangeNotify(" + isLandscape + ");");
    }

    /**
     * Evaluates callback('msg'); msg is inserted unescaped, so it must not contain single quotes.
     */
    public static void callback2JSFish(String callback, String msg) {
        Cocos2dxJavascriptJavaBridge.evalString(String.format("%s('%s');", callback, msg));
    }
}
