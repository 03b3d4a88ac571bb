/*
 * Forwards each call-state change to the game activity as one flag, which is true only in the
 * off-hook state, so ringing and idle both report false.
 */
package com.pridarel.api;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Tells the game activity whether a call is in progress.
 */
public class MyPhoneStateListener extends PhoneStateListener {
    private final GameBaseActivity mActivity;

    public MyPhoneStateListener(GameBaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        mActivity.phoneStateChanged(state == TelephonyManager.CALL_STATE_OFFHOOK);
    }
}
