/*
 * Shares text or images through a messaging app's share activities, named by fixed package and
 * class, and reports a status string to a JS listener. shareBySystem turns a JSON array of image
 * paths into MediaStore content URIs and builds a single-chat or timeline intent by type. When an
 * intent is built, it starts the intent and two seconds later sends errorCode to the listener on
 * the GL thread. When no intent can be built, it reports "-1" at once. errorCode is static state
 * reset at the start of each share.
 */
package com.pridarel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.pridarel.api.NativeHelper;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;

public class ShareBySystemUtil {

    private final static String TAG = "ShareBySystemUtil";

    private final static String SHARE_TYPE_TEXT = "text/*";
    private final static String SHARE_TYPE_IMAGE = "image/*";
    /**
     * Set to 0 when a share begins and to 101 if any image fails conversion. It is reported to JS
     * as a string.
     */
    private static int errorCode = -1;

    /**
     * Decodes the file, re-encodes it through ImageUtil.bmpToByteArray with a 32 * 1024 limit, and
     * inserts the result into MediaStore as a new image. It returns the parsed content URI. Any
     * exception yields null and sets errorCode to 101.
     */
    public static Uri getShareUriByPath(Context context, String path) {
        Uri uri = null;
        try {

            Bitmap bitmap = BitmapFactory.decodeFile(path);
            byte[] bytes = ImageUtil.bmpToByteArray(bitmap, 32 * 1024, true);
            Bitmap bitmap32k = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            bitmap.recycle();
            uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap32k, null, null));
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 101;
        }
        return uri;
    }



    /**
     * Expects a JSON array of path strings, for example ["a.png","b.png"]. Each path that converts
     * adds one URI, so if b.png fails the list holds one URI and errorCode is 101. A null, empty
     * or unparseable string gives an empty list.
     */
    private static ArrayList<Uri> getImgPathsByJson(Activity activity, String imgPathJson) {
        ArrayList<Uri> list = new ArrayList<>();
        if (imgPathJson != null && !"".equals(imgPathJson)) {
            try {
                Log.i("zqdebug", "imgPathJson====" + imgPathJson);
                JSONArray jsonArray = new JSONArray(imgPathJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Uri uri = ShareBySystemUtil.getShareUriByPath(activity, (String) jsonArray.get(i));
                    if (uri != null) {
                        list.add(uri);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    private static Intent getShareWechatFriendIntent(Activity activity, String msgContent, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        // Text takes precedence. With non-empty msgContent the intent is a text share and uri is
        // ignored. Without text, the image is used. With neither, there is nothing to share, so
        // null is returned.
        if (msgContent != null && !"".equals(msgContent)) {
            intent.setType(SHARE_TYPE_TEXT);
            intent.putExtra(Intent.EXTRA_TEXT, msgContent);
            intent.putExtra("Kdescription", msgContent);
        } else {
            intent.setType(SHARE_TYPE_IMAGE);
            if (uri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                return null;
            }
        }
        return intent;
    }


    private static Intent getShareWechatLineIntent(Activity activity, String msgContent, ArrayList<Uri> uris) {
        Intent intent;
        if (uris != null && uris.size() >= 1) {

            // Two or more URIs use ACTION_SEND_MULTIPLE with a list extra, and exactly one uses
            // ACTION_SEND with a single stream. Text is added as an extra in both cases.
            if (uris.size() > 1) {
                intent = new Intent(Intent.ACTION_SEND_MULTIPLE); //发送到微信时，指定分享图片数量需改为ACTION_SEND_MULTIPLE
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris); //EXTRA_STREAM 就是待分享图片
            } else {
                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }

            if (msgContent != null && !"".equals(msgContent)) {
                intent.putExtra(Intent.EXTRA_TEXT, msgContent);
                intent.putExtra("Kdescription", msgContent);
            }
            intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"); //点击朋友圈
            intent.setType(SHARE_TYPE_IMAGE); //分享图片
            return intent;
        }
        Log.e(TAG, "ShareWechatLineIntent imgs size < 1");
        return null;
    }

    public static void shareBySystem(Activity activity, int type, String msgContent, String imgPathJson, String listener) {
        errorCode = 0;
        ArrayList<Uri> uris = getImgPathsByJson(activity, imgPathJson);
        Intent intent = null;

        // type 0 shares the first image to a single chat and type 1 shares all images to the
        // timeline. Any other value leaves intent null and reports -1.
        switch (type) {
            case 0:
                intent = getShareWechatFriendIntent(activity, msgContent, uris != null && uris.size() > 0 ? uris.get(0) : null);
                break;
            case 1:
                intent = getShareWechatLineIntent(activity, msgContent, uris);
                break;
        }
        //启动跳转逻辑
        if (intent != null) {
            activity.startActivity(intent);
            // Captured at launch, so JS sees the conversion result of this share.
            final String retStr = String.valueOf(errorCode);
            // The two-second wait runs on a new thread so the calling thread is not blocked. The
            // callback itself is posted to the GL thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                NativeHelper.callback2JSFish(listener, retStr);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }else {
            NativeHelper.callback2JSFish(listener, "-1");
        }
    }

}
