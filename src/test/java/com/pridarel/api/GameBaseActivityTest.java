/*
 * Drives the game activity through Robolectric's lifecycle controller and system shadows, then
 * checks what the scripts receive with ScriptLog, which runs the main looper before reading. Every
 * test builds its own activity. The location test edits the package's meta-data between building
 * two activities, so the order of its steps matters.
 */
package com.pridarel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.pridarel.ScriptLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import pridarel.games.AppActivity;

/**
 * The game screen: device events, the deep link, the notification click and the location, each
 * read where the game's scripts receive them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBaseActivityTest {

    @Test
    public void gameScreenSendsBatteryAndOrientationAndKeepsTheScreenOn() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity app = controller.get();
        // setup() alone must set keep-screen-on on the window, with no further call.
        assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // A charging broadcast at level 80 must reach the script as the single combined value
        // below, while getBatteryValue() returns the bare level 80.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80));
        assertEquals("onBatteryChangeNotify(131152);", ScriptLog.last());
        assertEquals(80, GameBaseActivity.getBatteryValue());

        // Copying the current configuration and changing only its orientation makes
        // configurationChange report landscape, which the script receives as true.
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals("onScreenSizeChangeNotify(true);", ScriptLog.last());
    }

    @Test
    public void networkIsWifiOtherOrNoneAndDroppedWhilePaused() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity app = controller.get();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Each row is {network type, expected script value}; -1 means no active network, which is
        // set as null below and must report 0.
        int[][] cases = {{ConnectivityManager.TYPE_WIFI, 1}, {ConnectivityManager.TYPE_MOBILE, 2}, {-1, 0}};
        for (int[] c : cases) {
            shadowOf(cm).setActiveNetworkInfo(c[0] < 0 ? null : ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, c[0], 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertEquals("onNetworkChangeNotify(" + c[1] + ");", ScriptLog.last());
        }
        // Once the activity is paused, a connectivity broadcast must add no script at all, so the
        // test compares the log size before and after instead of the last entry.
        controller.pause();
        int before = ScriptLog.all().size();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(before, ScriptLog.all().size());
    }

    @Test
    public void userStateIsBackgroundOnlineOrInACall() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        TelephonyManager telephony = controller.get().getSystemService(TelephonyManager.class);
        // Pausing reports 2 and resuming reports 1. Setting off-hook on the TelephonyManager
        // shadow while paused must then report 3.
        controller.pause();
        assertEquals("onPhoneStateChangeNotify(2);", ScriptLog.last());
        controller.resume();
        assertEquals("onPhoneStateChangeNotify(1);", ScriptLog.last());
        controller.pause();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals("onPhoneStateChangeNotify(3);", ScriptLog.last());
    }

    @Test
    public void deepLinkIsHandedOutOnce() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("www.app.example://go?a=1&b=2"));
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, link).setup();
        // getScheme() hands out the launch link once and then returns an empty string, until a new
        // VIEW intent supplies another link.
        assertEquals("www.app.example://go?a=1&b=2", controller.get().getScheme());
        assertEquals("", controller.get().getScheme());
        // A link arriving through newIntent replaces the one already handed out.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("www.app.example://go?a=3")));
        assertEquals("www.app.example://go?a=3", controller.get().getScheme());
    }

    @Test
    public void notificationClickSetsTheMessage() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // The click intent arrives while the activity is paused, and the message is checked only
        // after resume, so the test does not pin which step stores it.
        controller.pause();
        controller.newIntent(new Intent("push_click").putExtra("push_click_msg", "{\"id\":7}"));
        controller.resume();
        assertEquals("{\"id\":7}", NativeHelper.clickNotifyMsg);
    }

    @Test
    public void locationFixReachesTheGameOnlyWithAKeyAndACoordinate() throws Exception {
        // With no map API key in the package's meta-data, the activity creates no location client.
        assertNull(Robolectric.buildActivity(AppActivity.class).setup().get().mLocationClient);

        // The key is added to the installed package info, so only activities built after this line
        // see it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("pridarel.buyu.game.huawei")
                .applicationInfo.metaData.putString("com.amap.api.v2.apikey", "test-key");
        GameBaseActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertNotNull(app.mLocationClient);
        app.enableLocationService();

        // A fix with a longitude and a city but no latitude set must not count as a position.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(114.3);
        fix.setCity("武汉");
        app.mLocationListener.onLocationChanged(fix);
        assertFalse(GameBaseActivity.hasGotPosition());

        // Once a latitude is set, the same fix counts. The script carries the JSON from
        // getLocationValue(), with the latitude printed to six decimals and the city as given.
        fix.setLatitude(30.5);
        app.mLocationListener.onLocationChanged(fix);
        assertTrue(GameBaseActivity.hasGotPosition());
        String script = ScriptLog.last();
        assertTrue(script, script.startsWith("onPositionChangeNotify({\"enable\":"));
        assertTrue(script, script.contains("\"latitude\":30.500000") && script.contains("\"city\":\"武汉\""));
        assertEquals(script, "onPositionChangeNotify(" + GameBaseActivity.getLocationValue() + ");");
        app.disableLocationService();
    }
}
