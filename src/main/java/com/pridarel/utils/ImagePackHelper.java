package com.pridarel.utils;

import android.app.Activity;
import android.content.Intent;

public class ImagePackHelper {
    /**
     * Nothing in this build starts an image request, so there is no result to handle.
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
