/*
 * Requests one Android runtime permission at a time for the Cocos2d-x activity and reports the
 * outcome as a PermissionInterface code, with static JS entry points that turn each code into a
 * call to a named JS function. requestPermission answers at once when the permission is already
 * granted or was denied before. Otherwise it stores the listener in the single permissionInterface
 * slot and asks the system, and onRequestPermissionsResult later completes and empties that slot.
 * After a denial, an optional dialog can open a permission page chosen by Build.MANUFACTURER,
 * falling back to the app's system details page.
 */
package com.pridarel.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class PermissionHelper {
    private static final String TAG = "PermissionHelper";
    public static final int PERMISSION_REQUEST = 10906;
    /**
     * Lazily created by getInstance. The pending listener lives on this one object, so the request
     * and its later result must go through the same instance.
     */
    private static PermissionHelper instance;
    /**
     * Listener of the request now waiting on the system dialog. While it is non-null, further
     * system requests are answered FAIL until onRequestPermissionsResult or
     * cleanPermissionInterface clears it.
     */
    private PermissionInterface permissionInterface = null;
    /**
     * Set to true just before the settings page is opened from the dialog's settings button. This
     * class never sets it back to false.
     */
    public static boolean isPermissionView = false;

    /**
     * Abandons a pending request. The stored listener receives FAIL once, and the slot is emptied
     * so the next requestPermission can reach the system again.
     */
    public void cleanPermissionInterface() {
        if (this.permissionInterface != null) {
            this.permissionInterface.callback(PermissionInterface.PERMISSION_RESULT_FAIL);
        }
        this.permissionInterface = null;
    }

    /**
     * Creates the instance on first use with no locking. Every later call returns the same object,
     * so its pending-listener slot is shared.
     */
    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /**
     * Checks against the Cocos2d-x activity rather than a passed one, so Cocos2dxHelper must
     * already hold an activity. It never prompts the user.
     */
    public static  boolean checkPermission(String permission){
        if (ContextCompat.checkSelfPermission(Cocos2dxHelper.getActivity(), permission) == PackageManager.PERMISSION_GRANTED){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 显示系统设置界面引导获取权限
     *
     * @param activity
     */
    private void showPermissionDialog(final Activity activity, final String dialogMessage) {

        // Building the dialog is posted to the UI thread of the Cocos2d-x activity, so this method
        // may be called from a non-UI thread such as the JS bridge paths below.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //获取应用程序图标
                int iconId = activity.getResources().getIdentifier("ic_launcher", "mipmap", activity.getPackageName());
                // The icon is looked up by resource name at run time. The positive button only
                // dismisses the dialog, while the negative one raises isPermissionView and opens
                // the manufacturer permission page.
                new AlertDialog.Builder(activity).setIcon(iconId).setTitle("提示").setMessage(dialogMessage)
                        .setPositiveButton("取消", null)
                        .setNegativeButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isPermissionView = true;
                                gotoPermissionPage(activity);
                            }
                        }).show();
            }
        });
    }

    /**
     * 权限请求
     *
     * @param activity
     */
    public boolean requestPermission(Activity activity, String permissionId, PermissionInterface listener, boolean needShowDialog, String dialogMessage) {
        // Default overload with needRequest false, so a permission the user has denied before is
        // not sent to the system again.
        return requestPermission(activity, permissionId, listener, needShowDialog, dialogMessage, false);
    }
    /**
     * Returns true only when the permission is already granted. The listener hears SUCCESS, FAIL
     * or REFUSE right away, or, after a system request, later through onRequestPermissionsResult
     * or cleanPermissionInterface.
     */
    public boolean requestPermission(Activity activity, String permissionId, PermissionInterface listener, boolean needShowDialog, String dialogMessage, boolean needRequest){
        // Checked against the passed activity, which is also the activity that shows the system
        // dialog below.
        int hasPermission = ContextCompat.checkSelfPermission(activity, permissionId);
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            //已有权限
            listener.callback(PermissionInterface.PERMISSION_RESULT_SUCCESS);
            return true;
        } else {
            // shouldShowRequestPermissionRationale is false on a first request and after "don't
            // ask again", and true after a plain denial. So first requests go to the system, while
            // a repeat after a denial is answered REFUSE unless needRequest forces the system
            // dialog.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionId) || needRequest)  {
                //第一次申请权限
                if (this.permissionInterface != null) {
                    ToastUtil.showToast(activity, "同一时间只能处理一个权限请求! permission:" + permissionId);
                    listener.callback(PermissionInterface.PERMISSION_RESULT_FAIL);
                    return false;
                }
                this.permissionInterface = listener;
                // Asynchronous. This class completes the request only when its
                // onRequestPermissionsResult is called with PERMISSION_REQUEST.
                ActivityCompat.requestPermissions(activity, new String[]{permissionId}, PERMISSION_REQUEST);
            } else {
                //用户拒绝过这个权限了，应该提示用户，为什麽需要这个权限。
                if (needShowDialog) {
                    // The dialog only offers a way to the settings page. REFUSE is sent right
                    // away, without waiting for the user's choice in the dialog.
                    showPermissionDialog(activity, dialogMessage);
                }
                // Because no system request was made, permissionInterface stays untouched here.
                listener.callback(PermissionInterface.PERMISSION_RESULT_REFUSE);
            }
            return false;
        }
    }

    /**
     * 权限结果
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Other request codes and empty result arrays, which Android delivers when the request is
        // interrupted, are ignored. Any stored listener then stays pending.
        if (requestCode == PERMISSION_REQUEST && grantResults.length > 0) {
            // Only the first entry is read, matching the single permission requested. The listener
            // is cleared after its callback so the next request can proceed.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, permissions[0] + "权限申请成功");
                if (this.permissionInterface != null) {
                    this.permissionInterface.callback(PermissionInterface.PERMISSION_RESULT_SUCCESS);
                    this.permissionInterface = null;
                }
            } else {
                Log.i(TAG, permissions[0] + "权限申请失败");
                if (this.permissionInterface != null) {
                    this.permissionInterface.callback(PermissionInterface.PERMISSION_RESULT_FAIL);
                    this.permissionInterface = null;
                }
            }
        }
    }

    /**
     * Result codes passed to callback. requestPermissionForJS hands the same numbers on to JS
     * unchanged: 0 granted, 1 failed or busy, 2 denied before.
     */
    public interface PermissionInterface {
        public int PERMISSION_RESULT_SUCCESS = 0;
        public int PERMISSION_RESULT_FAIL = 1;
        public int PERMISSION_RESULT_REFUSE = 2;

        public void callback(int result);
    }


    //   手机权限开启引导配置
    public void gotoPermissionPage(final Activity activity) {
        // Build.MANUFACTURER is compared case-sensitively with fixed strings. A value that matches
        // none of them, including one that differs only in letter case, gets the generic app
        // details page.
        String name = Build.MANUFACTURER;
        Log.i(TAG, "jumpPermissionPage --- name : " + name);
        if ("HUAWEI".equals(name)) {
            goHuaWeiMainager(activity);

        } else if ("vivo".equals(name)) {
            goVivoMainager(activity);

        } else if ("OPPO".equals(name)) {
            goOppoMainager(activity);

        } else if ("Coolpad".equals(name)) {
            goCoolpadMainager(activity);

        } else if ("Meizu".equals(name)) {
            goMeizuMainager(activity);

        } else if ("Xiaomi".equals(name)) {
            goXiaoMiMainager(activity);

        } else if ("samsung".equals(name)) {
            goSangXinMainager(activity);
        } else if ("Sony".equals(name)) {
            goSonyMainager(activity);
        } else if ("LG".equals(name)) {
            goLGMainager(activity);
        } else {
            goIntentSetting(activity);
        }
    }

    /**
     * Opens a fixed settings component. If it cannot be started, a toast asks the user to set the
     * permission manually and the app details page is tried instead.
     */
    private void goLGMainager(Activity activity) {

        try {
            // The intent's action string is the app's package name. The explicit component set
            // below is what picks the activity.
            Intent intent = new Intent(activity.getPackageName());
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity");
            intent.setComponent(comp);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(activity, "跳转到设置界面失败，请手动设置");
            e.printStackTrace();
            goIntentSetting(activity);
        }
    }

    /**
     * Same pattern as the method above, with a different fixed component.
     */
    private void goSonyMainager(Activity activity) {
        try {
            Intent intent = new Intent(activity.getPackageName());
            ComponentName comp = new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity");
            intent.setComponent(comp);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(activity, "跳转到设置界面失败，请手动设置");
            e.printStackTrace();
            goIntentSetting(activity);
        }
    }

    private void goHuaWeiMainager(Activity activity) {

        try {
            Intent intent = new Intent(activity.getPackageName());
            // FLAG_ACTIVITY_NEW_TASK starts the manager screen in its own task, separate from this
            // activity's task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
            intent.setComponent(comp);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(activity, "跳转到设置界面失败，请手动设置");
            e.printStackTrace();
            goIntentSetting(activity);
        }
    }

    /**
     * Reads one system property by running the getprop command and returns its first output line.
     * It returns null when the command throws IOException or prints nothing.
     */
    private static String getMiuiVersion() {
        String propName = "ro.miui.ui.version.name";
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return line;
    }

    /**
     * 小米
     *
     * @param activity
     */
    private void goXiaoMiMainager(Activity activity) {
        // A null or unlisted version, for example "V10", goes to the app details page. "V6"/"V7"
        // and "V8"/"V9" each get their own security-center editor activity, with this package
        // passed as extra_pkgname.
        String rom = getMiuiVersion();

        Log.i(TAG, "goMiaoMiMainager --- rom : " + rom);


        Intent intent = new Intent();
        if ("V6".equals(rom) || "V7".equals(rom)) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());

        } else if ("V8".equals(rom) || "V9".equals(rom)) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());

        } else {
            goIntentSetting(activity);
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * 魅族
     *
     * @param activity
     */
    private void goMeizuMainager(Activity activity) {
        // Only ActivityNotFoundException leads to the app details fallback here.
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", activity.getPackageName());
            activity.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            goIntentSetting(activity);
        }
    }

    /**
     * 三星
     *
     * @param activity
     */
    private void goSangXinMainager(Activity activity) {
        // Goes straight to the generic app details page, with no manufacturer-specific screen.
        goIntentSetting(activity);
    }

    /**
     * 跳转到应用程序设置界面
     *
     * @param activity
     */
    private void goIntentSetting(Activity activity) {

        // Last resort for every manufacturer path: opens this app's page in system settings
        // through a package: URI built from its own package name. If even this fails, the error is
        // only logged.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These three wrappers hand a fixed package name to doStartApplicationWithPackageName, which
     * opens that package's launcher screen rather than a specific permission page.
     */
    private void goOppoMainager(Activity activity) {
        doStartApplicationWithPackageName(activity,"com.coloros.safecenter");
    }

    private void goCoolpadMainager(Activity activity) {
        doStartApplicationWithPackageName(activity,"com.yulong.android.security:remote");
    }

    private void goVivoMainager(Activity activity) {
        doStartApplicationWithPackageName(activity,"com.bairenkeji.icaller");
    }

    /**
     * Opens the first launcher activity of the given package. If the package isn't installed,
     * nothing is opened. If it has no launcher activity, or starting one throws, the app details
     * page opens instead.
     */
    private void doStartApplicationWithPackageName(Activity activity,String packagename) {
        // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等
        PackageInfo packageinfo = null;
        try {
            packageinfo = activity.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // getPackageInfo throws for an unknown package, and that exception leaves packageinfo
        // null.
        if (packageinfo == null) {
            return;
        }

        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        // ACTION_MAIN with CATEGORY_LAUNCHER, limited to one package, makes queryIntentActivities
        // return only that package's launcher entries.
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageinfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = activity.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);

        Log.e("PermissionPageManager", "resolveinfoList" + resolveinfoList.size());
        for (int i = 0; i < resolveinfoList.size(); i++) {
            Log.e("PermissionPageManager", resolveinfoList.get(i).activityInfo.packageName + resolveinfoList.get(i).activityInfo.name);
        }

        //取第一个结果，直接跳转到该Activity
        Iterator<ResolveInfo> iterator = resolveinfoList.iterator();
        ResolveInfo resolveinfo = null;
        // An empty match list means the package has nothing launchable, so the generic settings
        // page is used.
        if(resolveinfoList.size()<1){
            goIntentSetting(activity);
        }else {
            // Only the first entry in PackageManager's order is started. The loop above just logs
            // all of them.
            resolveinfo = iterator.next();
            if (resolveinfo != null) {
                String packageName = resolveinfo.activityInfo.packageName;

                String className = resolveinfo.activityInfo.name;
            /* 封装一个Intent */
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
            /* 设置ComponentName参数1:packagename参数2:MainActivity路径*/
                ComponentName cn = new ComponentName(packageName, className);
                intent.setComponent(cn);
                try{
                    // If the explicit component cannot be started, the same app details fallback
                    // is used.
                    activity.startActivity(intent);
                }catch (Exception e){
                    goIntentSetting(activity);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts evalString to the GL thread. For listener onPerm, permission android.permission.CAMERA
     * and code 0, it evaluates onPerm('android.permission.CAMERA','0'); and logs the returned
     * value. Nothing is sent when permission is null.
     */
    private static void permissionCallback(final String listener, final String permission, final  int msgCode){
        if (permission != null) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String value = Cocos2dxJavascriptJavaBridge.evalString(String.format("%s('%s','%s');", listener, permission, msgCode + ""));
                    Log.i(TAG, "call js state=" + value + "  listener==" + permission + " msg==" + msgCode);
                }
            });
        }
   }

    /**
     * Default overload with needRequest false.
     */
    public static void requestPermissionForJS(String listener,boolean needShowDialog, String permission, String dialogMessage) {
        requestPermissionForJS(listener,needShowDialog,permission,dialogMessage,false);
    }
    /**
     * JS-facing entry that requests against the Cocos2d-x activity. It discards the boolean from
     * requestPermission, so JS learns the outcome only through its listener function.
     */
    public static void requestPermissionForJS(final String listener, boolean needShowDialog, final String permission, String dialogMessage,boolean needRequest) {
        PermissionHelper.getInstance().requestPermission(Cocos2dxHelper.getActivity(), permission, new PermissionHelper.PermissionInterface() {
            @Override
            public void callback(int result) {
                // Each result code is forwarded unchanged. A value outside the three codes would
                // send nothing to JS.
                switch (result) {
                    case PermissionInterface.PERMISSION_RESULT_SUCCESS:
                        Log.i(TAG, "申请" + permission + "权限成功");
                        // msg 为 0 表示权限获取成功
                        permissionCallback(listener,permission,PermissionInterface.PERMISSION_RESULT_SUCCESS);
                        break;
                    case PermissionInterface.PERMISSION_RESULT_FAIL:
                        Log.i(TAG, "申请" + permission + "权限失败");
                        // msg 为 1 表示权限获取失败
                        permissionCallback(listener,permission,PermissionInterface.PERMISSION_RESULT_FAIL);
                        break;
                    case PermissionInterface.PERMISSION_RESULT_REFUSE:
                        Log.i(TAG, "用户拒绝权限" + permission+  "请求，第二次获取权限需要弹框提示");
                        // msg 为 2 表示用户拒绝过权限
                        permissionCallback(listener,permission,PermissionInterface.PERMISSION_RESULT_REFUSE);
                        break;
                }

            }
        }, needShowDialog, dialogMessage, needRequest);
    }

    /**
     * Each wrapper here fixes one manifest permission and uses the default needRequest false.
     */
    public static void requestSDCardPermission(String listener,boolean needShowDialog,String dialogMessage){
        Log.i(TAG,"request sd card permission");
        PermissionHelper.requestPermissionForJS(listener,needShowDialog,Manifest.permission.READ_EXTERNAL_STORAGE,dialogMessage);
    }

    public static void requestLocationPermission(String listener,boolean needShowDialog,String dialogMessage){
        Log.i(TAG,"request Location permission");
        PermissionHelper.requestPermissionForJS(listener,needShowDialog,Manifest.permission.ACCESS_COARSE_LOCATION,dialogMessage);
    }

    public static void requestCameraPermission(String listener,boolean needShowDialog,String dialogMessage){
        Log.i(TAG,"request camera permission");
        PermissionHelper.requestPermissionForJS(listener,needShowDialog,Manifest.permission.CAMERA,dialogMessage);
    }

    public static void requestContactsPermission(String listener,boolean needShowDialog,String dialogMessage){
        Log.i(TAG,"request contacts permission");
        PermissionHelper.requestPermissionForJS(listener,needShowDialog,Manifest.permission.READ_CONTACTS,dialogMessage);
    }

    public static void requestPhoneStatePermission(String listener,boolean needShowDialog,String dialogMessage){
        Log.i(TAG,"request phone state permission");
        PermissionHelper.requestPermissionForJS(listener,needShowDialog,Manifest.permission.READ_PHONE_STATE,dialogMessage);
    }

    public static void  requestRecordAudioPermission(String listener,boolean needShowDialog,String dialogMessage){
        Log.i(TAG,"request phone state permission");
        PermissionHelper.requestPermissionForJS(listener,needShowDialog,Manifest.permission.RECORD_AUDIO,dialogMessage);
    }
}
