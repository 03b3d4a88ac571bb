package com.pridarel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The scripts handed to the game, read from the log of the scripts' stand-in once the GL thread
 * (the main looper here) has run what was posted to it.
 */
public class ScriptLog {
    public static List<String> all() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            list.add(item.msg);
        }
        return list;
    }

    public static String last() {
        List<String> list = all();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
