/*
 * Shares through ShareBySystemUtil from the game activity, then checks the share Intent that was
 * started and the code reported to the callback script.
 */
package com.pridarel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pridarel.ScriptLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pridarel.games.AppActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareBySystemUtilTest {

    @Test
    public void textToAFriendOpensWechatAndReportsZeroAfterItsDelay() throws Exception {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShareBySystemUtil.shareBySystem(app, 0, "来捕鱼", "", "onShare");
        Intent share = shadowOf(app).getNextStartedActivity();
        // Type 0 with text opens the component class checked here and puts the text in EXTRA_TEXT.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        assertEquals("来捕鱼", share.getStringExtra(Intent.EXTRA_TEXT));
        // No code is reported when the share screen starts. It arrives later, so the loop polls up
        // to 40 times at 100 ms each.
        assertNull(ScriptLog.last());
        for (int i = 0; i < 40 && ScriptLog.last() == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("onShare('0');", ScriptLog.last());
    }

    @Test
    public void unknownTypeAndTimelineWithoutImageReportMinusOne() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Type 5, and type 1 with "[]" as the fourth argument, both report -1 at once and start no
        // activity.
        ShareBySystemUtil.shareBySystem(app, 5, "来捕鱼", "", "onShare");
        assertEquals("onShare('-1');", ScriptLog.last());
        ShareBySystemUtil.shareBySystem(app, 1, "来捕鱼", "[]", "onTimeline");
        assertEquals("onTimeline('-1');", ScriptLog.last());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
