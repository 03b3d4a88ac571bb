/*
 * Small working replacement for Alibaba's security guard SDK (not served by any registry). Each
 * install has a secret key, made on first use and kept in the app's private storage; the signing
 * component signs data with it as hex HMAC-SHA256.
 */
package com.alibaba.wireless.security.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.wireless.security.jaq.JAQException;
import com.alibaba.wireless.security.jaq.avmp.IJAQAVMPSignComponent;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {
    private static final String PREFS = "security_guard";
    private static final String KEY = "install_key";
    private static final int ERROR_SIGN = 1901;
    private final Context mContext;

    private SecurityGuardManager(Context context) {
        mContext = context;
    }

    public static SecurityGuardManager getInstance(Context context) throws SecException {
        return new SecurityGuardManager(context);
    }

    /** The signing component for IJAQAVMPSignComponent; no other component is here. */
    public Object getInterface(Class<?> clazz) {
        return clazz == IJAQAVMPSignComponent.class ? new SignComponent() : null;
    }

    public UMIDComponent getUMIDComp() {
        return new UMIDComponent();
    }

    private byte[] installKey() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = prefs.getString(KEY, null);
        if (key == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            prefs.edit().putString(KEY, key).apply();
        }
        return Base64.decode(key, Base64.NO_WRAP);
    }

    /** The install's identity: its secret key, made here when it is not there yet. */
    public class UMIDComponent {
        public void initUMIDSync(int env) {
            installKey();
        }
    }

    private class SignComponent implements IJAQAVMPSignComponent {
        private byte[] mKey;

        @Override
        public boolean initialize() {
            mKey = installKey();
            return true;
        }

        @Override
        public byte[] avmpSign(int signType, byte[] input) throws JAQException {
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(mKey, "HmacSHA256"));
                StringBuilder hex = new StringBuilder();
                for (byte b : mac.doFinal(input)) {
                    hex.append(String.format("%02x", b));
                }
                return hex.toString().getBytes(StandardCharsets.UTF_8);
            } catch (GeneralSecurityException e) {
                throw new JAQException(ERROR_SIGN, e);
            }
        }
    }
}
