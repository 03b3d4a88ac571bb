/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxJavascriptJavaBridge. There is no JavaScript engine
 * here: each script handed to the game is logged under this tag, so a run shows what reached the
 * game's scripts.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJSBridge";

    public static String evalString(String value) {
        Log.i(TAG, value);
        return value;
    }
}
