package com.pridarel.thirdparty;

import android.app.Activity;
import android.content.Intent;

import com.pridarel.thirdparty.huawei.HWPay;
import com.pridarel.utils.PridarelOaidHelper;

/**
 * The activities' hooks for the channel's SDKs (华为渠道).
 */
public class ThirdPartyHelper {
    /**
     * HWPay starts the purchase screen under this request code.
     */
    public static final int HW_PAY_REQUEST = 1023403;

    public static void onLaunchCreate(Activity activity) {
        PridarelOaidHelper.onMainCreate(activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == HW_PAY_REQUEST) {
            HWPay.getInstance().responesPayResult(data);
        }
    }

    /**
     * No SDK of this build needs the hooks below.
     */
    public static void onNewIntent(Intent intent) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onRequestPermissionsResult(String[] permissions, int[] grantResults, int requestCode) {
    }
}
