/*
 * Asks the system for any image and reads the chosen one from its content URI. It scales the image
 * to the built-in icons' size and stores it as Base64 in preferences, with DEFAULT_ICON set to -1.
 * The activity finishes after every result: a picked picture, a cancel or a failed load.
 */
package com.lorsarix.screenlock.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.lorsarix.screenlock.R;
import com.lorsarix.screenlock.backgroundservice.LockService;
import com.lorsarix.screenlock.customview.LockView;
import com.lorsarix.screenlock.keyinterfaces.Global;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick an image, which becomes the floating icon.
 */
public class ChooseLockActivity extends Activity {
    private static final int PICK_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity still receives the pending result, so the picker is started only on
        // the first creation.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream stream = getContentResolver().openInputStream(data.getData());
                Bitmap picked = BitmapFactory.decodeStream(stream);
                stream.close();
                if (picked != null) {
                    setUserIcon(picked);
                }
            } catch (IOException e) {
            }
        }
        // Runs for every outcome, including a cancel with null data or a stream that fails to open
        // or decode.
        finish();
    }

    /**
     * Scales the picture to the built-in icons' size, so that the stored string stays small.
     */
    private void setUserIcon(Bitmap picked) {
        Drawable builtIn = getResources().getDrawable(R.drawable._1);
        // Width and height are taken from drawable _1 separately, so a 400 by 300 picture is
        // stretched into that box without keeping its aspect ratio.
        Bitmap icon = Bitmap.createScaledBitmap(picked, builtIn.getIntrinsicWidth(), builtIn.getIntrinsicHeight(), true);
        // -1 in DEFAULT_ICON marks that USER_ICON is to be shown. commit writes synchronously, so
        // a restarted service reads the new values.
        getSharedPreferences("my_prefrenceses", MODE_PRIVATE).edit()
                .putString(Global.USER_ICON, Global.getStringFromBitmap(icon))
                .putInt(Global.DEFAULT_ICON, -1)
                .commit();
        // same as IconAdapter: update the visible overlay, or restart the service to recreate it
        if (LockView.icone != null) {
            LockView.icone.setImageBitmap(icon);
        } else {
            LockService.stop();
            startService(new Intent(this, LockService.class));
        }
    }
}
