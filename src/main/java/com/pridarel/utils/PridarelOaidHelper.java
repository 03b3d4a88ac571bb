/*
 * Collects device identifiers from the MDID SDK and keeps them in static fields that the getters
 * read. initMdidSdk starts the SDK once, with a new instance as listener. The SDK then reports
 * through OnSupport, which fills OAID, VAID and AAID when the device is supported. Until then the
 * getters return empty strings.
 */
package com.pridarel.utils;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

import org.cocos2dx.lib.Cocos2dxHelper;

public class PridarelOaidHelper  implements IIdentifierListener {
    private static String TAG = "CCY_MDID";
    private static boolean isInited = false;
    /**
     * volatile because OnSupport may run on a worker thread while the getters read from another
     * thread.
     */
    private static volatile String OAID = "";//真实凝聚的OAID
    private static volatile String VAID = "";//开发者匿名设备标识符
    private static volatile String AAID = "";//应用匿名设备标识符


    static public void  onMainCreate(Context context){
        Log.i(TAG, "MDID SDK 开始初始化！");
        JLibrary.InitEntry(context);
    }

    static public void  initMdidSdk(){
        if(isInited){
            Log.i(TAG, "MDID SDK 已经初始化成功！");
            return;
        }
        // The flag is set before InitSdk, so a failed initialisation is not retried by later
        // calls.
        isInited = true;
        // Uses the application context of the Cocos2d-x activity, so an activity must exist when
        // this runs.
        int code = MdidSdkHelper.InitSdk(Cocos2dxHelper.getActivity().getApplicationContext(), true, new PridarelOaidHelper());

        // Return codes are only logged; no branch changes state.
        if (code == 1008612) {
            Log.i(TAG, "1008612 不支持的设备: " + code);
        } else if (code == 1008613) {
            Log.i(TAG, "1008613 加载配置文件出错: " + code);
        } else if (code == 1008611) {
            Log.i(TAG, "1008611 不支持的设备厂商: " + code);
        } else if (code == 1008614) {
            Log.i(TAG, "1008614 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程: " + code);
        } else if (code == 1008615) {
            Log.i(TAG, "1008615 反射调用出错: " + code);
        }
        Log.i(TAG, "MDID SDK 初始化：" + code);
    }


    static public String getDeviceOAID(){
        Log.i(TAG, "ccy get OAID = " + OAID);
        return  OAID;
    }
    static public String getDeviceVAID(){
        return VAID;
    }
    static public String getDeviceAAID(){
        return AAID;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        // A null supplier or an unsupported device leaves the earlier values unchanged, which are
        // empty strings by default.
        if (idSupplier == null) {
            return;
        }
        if (isSupport) {
            OAID =  idSupplier.getOAID();//真实凝聚的OAID
            VAID =  idSupplier.getVAID();//开发者匿名设备标识符
            AAID = idSupplier.getAAID();//应用匿名设备标识符
            Log.i(TAG, "ccy OAID = " + OAID);
        } else {
            Log.i(TAG, "ccy unsupport get OAID : " + isSupport);
        }
    }
}
