/*
 * Cocos2d-x base activity that passes Android system events to native code through NativeHelper:
 * network type, battery, foreground and call state, location, orientation and launch URIs.
 * onCreate registers the network receiver and phone listener and starts crash reporting, location,
 * X5 and the security guard. onResume and onPause add and remove the battery receiver and push
 * user-state changes. onDestroy releases the location client and the network receiver. Location
 * fixes are cached in static fields so getLocationValue can build JSON at any time, and a scheme
 * URI is held until getScheme consumes it once.
 */
package com.pridarel.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.pridarel.thirdparty.ThirdPartyHelper;
import com.pridarel.utils.GpsUtil;
import com.pridarel.utils.ImagePackHelper;
import com.pridarel.utils.PermissionHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Utils;

public class GameBaseActivity extends Cocos2dxActivity {

    protected static final String TAG = "GameBaseActivity";
    protected TelephonyManager manager;

    /**
     * Set in onPause and cleared in onResume; while it is true the network receiver drops events
     * and phoneStateChanged picks state 2 or 3 instead of 1.
     */
    public boolean m_isPause = false;
    protected boolean mPhoneInUse = false;
    // 用户状态: 1 在线, 2 后台, 3 通话中
    protected int mUserState = 1;
    /**
     * Last URI from the launching or a new intent. getScheme clears it after reading, so each URI
     * is handed out at most once.
     */
    private String mSchemeStr = "";

    public void log(String str) {
        Log.e(TAG, str);
    }

    public String getScheme() {
        String ret = mSchemeStr;
        mSchemeStr = "";
        return ret;
    }

    /**
     * Being static, this one receiver instance is registered in each onResume and removed in each
     * onPause. Each battery broadcast updates mBatteryValue and notifies native code with a packed
     * value.
     */
    static BroadcastReceiver mBatteryInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 判断当前电池状态
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            // 判断当前电量
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            // publish value( bit0 ~ bit15: battery level, bit16 ~ bit31: battery status
            int batteryStatus = 1;
            // Maps the Android status to a code: unknown 0, discharging or not charging 1,
            // charging 2, full 3. Any other status keeps the default 1.
            switch (status) {
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    batteryStatus = 0;
                    break;
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    batteryStatus = 2;
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    batteryStatus = 1;
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    batteryStatus = 3;
                    break;
            }
            // Status goes in the high 16 bits and level in the low ones, e.g. charging (2) at
            // level 80 gives (2 << 16) | 80 = 131152.
            batteryStatus = (batteryStatus << 16) | level;
            // Only the raw level is cached here, not the packed value.
            mBatteryValue = level;
            NativeHelper.handleOnBatteryChangeNotify(batteryStatus);
        }
    };
    private static int mBatteryValue = 0;
    public static int getBatteryValue() {
        return mBatteryValue;
    }

    /**
     * Returns null when the package lookup fails or the key has no string value.
     */
    private String getMetaData(Context context, String key) {
        ApplicationInfo appInfo = null;
        String value = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
    private boolean checkIsDebug(Context context) {
        try {
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
    private void initBugly(Context context) {
        String appId = getMetaData(context, "BUGLY_APPID");
        // The SDK starts only when the manifest value is present and isn't the placeholder "need
        // config". The app's debuggable flag is passed both as debug mode and as the
        // development-device marker.
        if (!TextUtils.isEmpty(appId) && !appId.equals("need config")) {
            CrashReport.initCrashReport(getApplicationContext(), appId, checkIsDebug(context));
            CrashReport.setIsDevelopmentDevice(this, checkIsDebug(context));
        }
    }

    private void initGaoDeLocation(Context context) {
        String apiKey = getMetaData(context, "com.amap.api.v2.apikey");
        // Same placeholder check. The client is configured for updates every 5000 ms with address
        // lookup, but doesn't start until enableLocationService is called. Without a key
        // mLocationClient stays null, and the null checks in enable, disable and onDestroy cover
        // that.
        if (!TextUtils.isEmpty(apiKey) && !apiKey.equals("need config")) {
            mLocationClient = new AMapLocationClient(context);
            mLocationOption.setInterval(5000);
            mLocationOption.setNeedAddress(true);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.setLocationListener(mLocationListener);
        } else {
            log("Can't provide gps info because the metadata com.amap.api.v2.apikey is not configured!");
        }
    }

    private void initAgora(Context context) {
    }

    private void setSchemeUri(Uri uri) {
        if (uri != null) {
            Log.e("--------dispatchUri", uri.toString());
            mSchemeStr = uri.toString();
        } else {
            mSchemeStr = "";
            Log.e(TAG, "Uri is null");
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NativeHelper.init(this);

        setKeepScreenOn(true);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Unregistered only in onDestroy, so this receiver lives for the whole activity and itself
        // ignores events while paused.
        this.registerReceiver(this.myNetStateReceiver, filter);

        manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Sets the in-call flag from the current call state before the listener is attached.
        mPhoneInUse = (manager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK);
        manager.listen(new MyPhoneStateListener(this), PhoneStateListener.LISTEN_CALL_STATE);

        // deal the scheme(例如: www.app.example://go?a=1&b=2)
        Intent intent = this.getIntent();
        Uri uri = intent.getData();
        this.setSchemeUri(uri);

        initBugly(this);
        initGaoDeLocation(this);
        initX5();
        AVMPHelper.initSecurityGuard();

    }

    private void initX5(){
        try {
            // Only when the YSDK login class is absent does the catch branch initialize the X5
            // environment.
            Class.forName("com.pridarel.thirdparty.ysdk.YSDKLogin");
        } catch (ClassNotFoundException e) {
            // 未集成 YSDK 时初始化 X5
            QbSdk.initX5Environment(this, null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the push check in onResume, see this
        // intent instead of the launching one.
        setIntent(intent);
        Uri uri = intent.getData();
        this.setSchemeUri(uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ImagePackHelper.handleActivityResult(this, requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
        ThirdPartyHelper.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onResume() {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering here delivers the current
        // battery state right away on every resume.
        this.registerReceiver(mBatteryInfoReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        m_isPause = false;
        // Returning to the foreground always means state 1; native code hears about it only when
        // the state actually changes.
        if (mUserState != 1) {
            mUserState = 1;
            NativeHelper.handleOnPhoneStateChangeNotify(mUserState);
        }
        super.onResume();
        Intent intent = getIntent();
        String action = intent.getAction();
        // A notification tap is recognized by the intent action, and its message is handed to
        // native code through NativeHelper.clickNotifyMsg. The intent isn't cleared, so each
        // resume sets the same message again until a new intent replaces it.
        if ("push_click".equals(action)) {
            String stringExtra = intent.getStringExtra("push_click_msg");
            Log.i(TAG, "click notify msg====" + stringExtra);
            NativeHelper.clickNotifyMsg = stringExtra;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        m_isPause = true;
        try {
            // Unregistering a receiver that isn't registered throws, so the exception is logged
            // instead of ending onPause.
            this.unregisterReceiver(mBatteryInfoReceiver);
        } catch (Exception e) {
            Log.e(TAG, "onPause", e);
        }

        // In the background the state is 3 during a call, otherwise 2.
        int newState = (mPhoneInUse) ? 3 : 2;
        if (mUserState != newState) {
            mUserState = newState;
            NativeHelper.handleOnPhoneStateChangeNotify(mUserState);
        }

        log("----onPause----");
    }
    @Override
    protected void onDestroy() {

        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }

        this.unregisterReceiver(myNetStateReceiver);

        super.onDestroy();

        log("----onDestroy----");
    }

    private BroadcastReceiver myNetStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Events that arrive while paused are dropped, not queued for later.
            if (m_isPause) {
                return;
            }

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                // Codes sent to native code: 0 no usable network, 1 Wi-Fi, 2 any other network
                // type.
                if (activeNetwork != null && activeNetwork.isAvailable()) {
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        NativeHelper.handleOnNetworkChangeNotify(1);
                    } else {
                        NativeHelper.handleOnNetworkChangeNotify(2);
                    }
                } else {
                    NativeHelper.handleOnNetworkChangeNotify(0);
                }

            }
        }
    };

    public AMapLocationClient mLocationClient = null;
    AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // An error is only logged; updateLocation still runs and filters the fix by its
            // coordinates.
            if (loc.getErrorCode() != 0) {
                log(String.format("location error code : %d, error info : %s", loc.getErrorCode(), loc.getErrorInfo()));
            }
            updateLocation(loc);
        }
    };

    private static boolean _hasGotPosition = false;
    /**
     * Becomes true with the first accepted fix and is never reset.
     */
    public static boolean hasGotPosition() {
        return _hasGotPosition;
    }

    public void disableLocationService() {
        log("disableLocationService");
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    public void enableLocationService() {
        log("enableLocationService");
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    private static double latitude = 0;
    private static double longitude = 0;

    private static String country = "";
    private static String province = "";
    private static String city = "";
    private static String district = "";

    private static String citycode = "";
    private static String adcode = "";

    public static String getLocationValue() {
        // Builds the JSON by hand, and %f prints coordinates with six decimals. Before any fix,
        // the coordinates are 0 and the strings empty. "enable" reflects whether GPS is on right
        // now, whatever the cached fix.
        return String.format("{\"enable\":%b, \"latitude\":%f, \"longitude\":%f, \"country\":\"%s\", \"province\":\"%s\", \"city\":\"%s\", \"district\":\"%s\",\"citycode\":\"%s\",\"adcode\":\"%s\"}",
                GpsUtil.isOpen(getContext()), latitude, longitude,
                country, province, city, district,citycode,adcode);
    }
    private void updateLocation(AMapLocation loc) {
        log("Location changed : Lng: " + loc.getLongitude() + " Lat: " + loc.getLatitude());

        // A fix whose latitude or longitude is exactly 0 is dropped, leaving the cached values and
        // hasGotPosition unchanged and sending no notification.
        if (Double.compare(loc.getLatitude(), 0) == 0 || Double.compare(loc.getLongitude(), 0) == 0) {
            return;
        }

        latitude = loc.getLatitude();
        longitude = loc.getLongitude();
        country = loc.getCountry();
        province = loc.getProvince();
        city = loc.getCity();
        district = loc.getDistrict();
        citycode = loc.getCityCode();
        adcode = loc.getAdCode();

        _hasGotPosition = true;
        NativeHelper.handleOnPositionChangeNotify(getLocationValue());
    }

    /**
     * Example: a call starting while paused gives state 3. In the foreground the state stays 1 and
     * only mPhoneInUse changes, which onPause reads later.
     */
    public void phoneStateChanged(boolean isInCall) {
        mPhoneInUse = isInCall;
        int oldUserState = mUserState;
        int newState = (m_isPause) ? ((mPhoneInUse) ? 3 : 2)
                : 1;
        if (newState != oldUserState) {
            mUserState = newState;
            NativeHelper.handleOnPhoneStateChangeNotify(mUserState);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        Utils.hideVirtualButton();

        // The orientation check and notification run on the GL thread; landscape sends true and
        // any other orientation sends false.
        this.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                int orientation = newConfig.orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    NativeHelper.nativeOnScreenSizeChangeNotify(true);
                } else {
                    NativeHelper.nativeOnScreenSizeChangeNotify(false);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go first to the permission helper, then to third-party SDKs, whose helper takes
        // the request code last.
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        ThirdPartyHelper.onRequestPermissionsResult(permissions, grantResults, requestCode);
    }
}
