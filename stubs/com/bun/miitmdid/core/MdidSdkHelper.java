/*
 * Stand-in for the MSA device identifier SDK (a device service, not served by any registry). The
 * identifiers are derived from the device's ANDROID_ID and the package name, so one device and app
 * always give the same ids; they are handed to the listener before InitSdk returns.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.supplier.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String packageName = context.getPackageName();
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return idOf("oaid:" + androidId);
            }

            @Override
            public String getVAID() {
                return idOf("vaid:" + androidId + ":" + packageName);
            }

            @Override
            public String getAAID() {
                return idOf("aaid:" + androidId + ":" + packageName);
            }
        });
        return 0;
    }

    private static String idOf(String source) {
        return UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
