/*
 * Calls PermissionHelper's request methods as the scripts would, and plays the system's part in
 * one of two ways: it pre-grants permissions through the application shadow, or it answers the
 * last request recorded on the activity. Each request reports to its callback as
 * callback('permission','code'), which the test reads from ScriptLog.
 */
package com.pridarel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import com.pridarel.ScriptLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pridarel.games.AppActivity;

/**
 * Permission requests from the game's scripts, answered as the system would answer the game
 * activity.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private AppActivity app;

    @Before
    public void setUp() {
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private void systemAnswers(int grantResult) {
        // Answers whatever request was recorded last with a single grant result, so only
        // one-permission requests can be answered this way.
        ShadowActivity.PermissionsRequest request = shadowOf(app).getLastRequestedPermission();
        app.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grantResult});
    }

    @Test
    public void grantedAtOnceOrByTheSystemGivesZeroAndDeniedGivesOne() {
        // A permission that is already granted is reported as 0 at once, with no system answer
        // needed.
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionHelper.requestCameraPermission("onPerm", false, "");
        assertEquals("onPerm('android.permission.CAMERA','0');", ScriptLog.last());

        PermissionHelper.requestContactsPermission("onPerm", false, "");
        systemAnswers(PackageManager.PERMISSION_GRANTED);
        assertEquals("onPerm('android.permission.READ_CONTACTS','0');", ScriptLog.last());

        PermissionHelper.requestLocationPermission("onPerm", false, "");
        // A denial maps to 1, and the location request reports ACCESS_COARSE_LOCATION.
        systemAnswers(PackageManager.PERMISSION_DENIED);
        assertEquals("onPerm('android.permission.ACCESS_COARSE_LOCATION','1');", ScriptLog.last());
    }

    @Test
    public void refusedBeforeGivesTwoAndTheDialogLeadsToTheMakersSettings() {
        // When a rationale is due and the dialog flag is true, the request reports 2 and shows the
        // given message in a dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        PermissionHelper.requestRecordAudioPermission("onPerm", true, "需要录音权限");
        assertEquals("onPerm('android.permission.RECORD_AUDIO','2');", ScriptLog.last());

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("需要录音权限", shadowOf(dialog).getMessage().toString());
        // The manufacturer is forced before the click because the settings screen that opens
        // depends on it. The looper is idled so that the work posted by the click runs.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("com.huawei.permissionmanager.ui.MainActivity", settings.getComponent().getClassName());
    }

    @Test
    public void secondRequestWhilePendingGivesOneAndAToast() {
        PermissionHelper.requestContactsPermission("onContacts", false, "");
        // A second request made while the contacts request is pending is refused at once with 1,
        // and a toast names the refused permission.
        PermissionHelper.requestSDCardPermission("onSDCard", false, "");
        assertEquals("onSDCard('android.permission.READ_EXTERNAL_STORAGE','1');", ScriptLog.last());
        assertEquals("同一时间只能处理一个权限请求! permission:android.permission.READ_EXTERNAL_STORAGE",
                ShadowToast.getTextOfLatestToast());

        // The answer then reaches the pending contacts request, which must report 0 and never 1.
        systemAnswers(PackageManager.PERMISSION_GRANTED);
        assertEquals("onContacts('android.permission.READ_CONTACTS','0');", ScriptLog.last());
        assertFalse(ScriptLog.all().contains("onContacts('android.permission.READ_CONTACTS','1');"));
    }
}
