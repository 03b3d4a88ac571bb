/*
 * Stand-in for the Cocos2d-x engine's Utils: hides the system bars of the running game activity.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.view.View;

public class Utils {
    /**
     * This stub has no version check; Cocos2d-x sets these flags only on API 19 and later.
     */
    public static void hideVirtualButton() {
        final Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        });
    }
}
