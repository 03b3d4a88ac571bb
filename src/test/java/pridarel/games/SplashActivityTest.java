/*
 * Launches the splash from the package's launcher intent, waits in real time for it to finish and
 * open the game activity, then builds that activity from the started Intent. A second splash
 * created after the game screen exists is already finishing during onCreate.
 */
package pridarel.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The program's start: the launcher's splash, then the game screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashOpensTheGameAndASecondLaunchOnlyForwards() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("pridarel.buyu.game.huawei");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // After setup the splash shows one content view, hides the navigation bar, and has logged
        // under CCY_MDID.
        assertEquals(1, content.getChildCount());
        assertTrue((splash.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertFalse(splash.isFinishing());
        assertFalse(ShadowLog.getLogsForTag("CCY_MDID").isEmpty());

        // the splash lasts sleepTime (5000 ms), then opens the game screen
        for (int i = 0; i < 80 && !splash.isFinishing(); i++) {
            // 80 polls of 100 ms leave room beyond the splash time before the test fails.
            Thread.sleep(100);
        }
        assertTrue(splash.isFinishing());
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        AppActivity app = Robolectric.buildActivity(AppActivity.class, game).setup().get();
        // Building the game activity makes it the value that AppActivity.getContext() returns.
        assertEquals(app, AppActivity.getContext());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, launcher).create().get();
        // Only create() is run, and the second splash must already be finishing at that point.
        assertTrue(again.isFinishing());
    }
}
