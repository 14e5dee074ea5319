/*
 * Holds the preference key names and the static sizes and coordinates shared across the app. It
 * also converts between a Bitmap and the Base64 text stored in preferences. getBitmapFromString
 * reverses getStringFromBitmap, so a picture survives the round trip as long as the string is
 * unchanged.
 */
package com.lorsarix.screenlock.keyinterfaces;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Preference keys and the values shared between the screen, the services and the overlay.
 */
public class Global {
    public static final String SWITCH_STATUS = "switch_status";
    public static final String DEFAULT_ICON = "default_icon";
    public static final String USER_ICON = "user_icon";
    public static final String IS_DEFAULT_ICON_SET = "is_default_icon_set";
    public static final String IS_NOTIFICATION_ENABLED = "is_notification_enabled";
    public static final String IS_SENSOR = "is_sensor";

    public static int screen_width;
    public static int screen_height;
    public static int icone_width;
    public static int x;
    public static int y;

    /**
     * The user's icon as Base64 of its PNG bytes, the form stored under USER_ICON.
     */
    public static String getStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Returns null when the string is not Base64 or its bytes are no picture.
     */
    public static Bitmap getBitmapFromString(String encoded) {
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            // decodeByteArray yields null for bytes that are no image, while bad Base64 makes
            // decode throw instead, which is caught below.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
