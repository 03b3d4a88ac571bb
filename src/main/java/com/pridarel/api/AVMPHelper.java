/*
 * Wraps a security SDK's signing component behind static calls. avmpSign lazily sets up the shared
 * component through initAVMP, then signs the UTF-8 bytes of its input and decodes the signature
 * back to UTF-8 text; any failure gives null. Both methods are synchronized on the class, so
 * initialization and signing never overlap. initSecurityGuard separately starts the UMID component
 * and only logs an error if that fails.
 */
package com.pridarel.api;

import android.util.Log;

import com.alibaba.wireless.security.jaq.JAQException;
import com.alibaba.wireless.security.jaq.avmp.IJAQAVMPSignComponent;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.avmp.IAVMPGenericComponent;

import java.io.UnsupportedEncodingException;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AVMPHelper {
    private static String TAG = "JAQ";
    /**
     * Assigned only after initialize() returns true, so a non-null value means the component is
     * ready and initAVMP skips setting it up again.
     */
    private static IJAQAVMPSignComponent jaqVMPComp;
    private static IAVMPGenericComponent.IAVMPGenericInstance instance;
    private static int VMP_SIGN_WITH_EXTERNAL_WUA = 3;
    /**
     * Obtains and initializes the signing component until that succeeds. Later calls return
     * true without touching it again; a failure or an exception leaves the result false.
     */
    private static synchronized boolean initAVMP() {

        boolean isAVMPInitialized = false;
        try {
            if(jaqVMPComp != null) {
                Log.d(TAG, "AVMP instance has been initialized");
                return true;
            }
            else {
                IJAQAVMPSignComponent comp = (IJAQAVMPSignComponent) SecurityGuardManager.getInstance(Cocos2dxHelper.getActivity().getApplicationContext()).getInterface(IJAQAVMPSignComponent.class);
                isAVMPInitialized = comp.initialize();
                if (isAVMPInitialized) {
                    jaqVMPComp = comp;
                }
            }
        } catch (JAQException e) {
            Log.d(TAG, "init failed with errorCode " + e.getErrorCode());
        }
        catch(Exception e) {
            Log.d(TAG, "unkown exception has occured");
            e.printStackTrace();
        }
        return isAVMPInitialized;
    }

    /**
     * Returns null when initialization fails or signing throws JAQException. The signed bytes
     * become a String by UTF-8 decoding, which replaces invalid sequences rather than rejecting
     * them.
     */
    public static synchronized String avmpSign(String data) {
        if (!initAVMP()) {
            return null;
        }
        String ret = null;
        try {
            // data must not be null, because getBytes would throw outside the caught exceptions.
            byte[] result = jaqVMPComp.avmpSign(VMP_SIGN_WITH_EXTERNAL_WUA, data.getBytes("UTF-8"));
            ret = new String(result, "UTF-8");
        } catch (JAQException ex) {
            Log.d(TAG, "avmp sign failed with errorCode=" + ex.getErrorCode());
        }
        catch(UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException exception error !!!");
        }
        return ret;
    }

    public static void initSecurityGuard()
    {
        try {
            // A SecException is only logged with its error code, so onCreate goes on with the rest
            // of its setup even if UMID setup fails.
            SecurityGuardManager.getInstance(Cocos2dxHelper.getActivity().getApplicationContext()).getUMIDComp().initUMIDSync(0);
        } catch (SecException ex) {
            Log.e(TAG, "Should not throw Excetion: " + ex.getErrorCode());
        }
    }
}
