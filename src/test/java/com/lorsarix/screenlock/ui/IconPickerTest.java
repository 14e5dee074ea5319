/*
 * Exercises the icon picker that LockShowActivity opens: choosing a built-in icon from the grid,
 * choosing a gallery picture through ChooseLockActivity, cancelling, and the refusal when the lock
 * switch is off. Results are read from the stored preferences and from the running overlay through
 * the static LockView.icone. A corrupt stored picture is checked to fall back to the first
 * built-in icon.
 */
package com.lorsarix.screenlock.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorsarix.screenlock.R;
import com.lorsarix.screenlock.backgroundservice.LockService;
import com.lorsarix.screenlock.customview.LockView;
import com.lorsarix.screenlock.keyinterfaces.Global;
import com.lorsarix.screenlock.utility.MyAdmin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconPickerTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("my_prefrenceses", Context.MODE_PRIVATE);

    @Before
    public void permissionsAndAdminGiven() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, MyAdmin.class));
    }

    private LockShowActivity openWithLockOn() {
        prefs.edit().putBoolean(Global.SWITCH_STATUS, true).commit();
        LockShowActivity screen = Robolectric.buildActivity(LockShowActivity.class).setup().get();
        // The service creates the overlay, so LockView.icone exists when a choice is applied.
        Robolectric.buildService(LockService.class).create();
        screen.findViewById(R.id.relPersonalizeSymbolLayout).performClick();
        // Runs what the click posted, so the picker dialog is showing on return.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private int shownIcon() {
        // Gives the resource id the shown drawable was loaded from.
        return shadowOf(LockView.icone.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapInGridSetsStoredAndShownIconAndCancelCloses() {
        openWithLockOn();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView grid = picker.findViewById(R.id.icon_listview);
        assertEquals(68, grid.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.my_icon_1),
                ((TextView) grid.getChildAt(0).findViewById(R.id.image_name)).getText().toString());

        // Child 2 is the third entry, whose icon is _3. The tap both saves the id and updates the
        // live overlay.
        grid.getChildAt(2).performClick();
        assertEquals(R.drawable._3, prefs.getInt(Global.DEFAULT_ICON, 0));
        assertEquals(R.drawable._3, shownIcon());

        picker.findViewById(R.id.cancel).performClick();
        assertFalse(picker.isShowing());
    }

    @Test
    public void lockSwitchOffMeansNoPicker() {
        LockShowActivity screen = Robolectric.buildActivity(LockShowActivity.class).setup().get();
        screen.findViewById(R.id.relPersonalizeSymbolLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without SWITCH_STATUS set, the click shows a toast and opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.enable_lock_screen_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedImageBecomesTheFloatingIcon() throws Exception {
        LockShowActivity screen = openWithLockOn();
        // The gallery button starts ChooseLockActivity, and setup of that activity starts the
        // system image picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.imgGallery).performClick();
        Intent choose = shadowOf(screen).getNextStartedActivity();
        Activity chooser = Robolectric.buildActivity(ChooseLockActivity.class, choose).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // A solid magenta picture keeps the same colour at every pixel after scaling, so pixel (0,
        // 0) proves which picture is shown.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // openInputStream on this URI will return these PNG bytes.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the pick as the picker would, with the URI as the result data.
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        assertTrue(chooser.isFinishing());
        // -1 marks the user picture as the chosen icon.
        assertEquals(-1, prefs.getInt(Global.DEFAULT_ICON, 0));
        int size = app.getResources().getDrawable(R.drawable._1).getIntrinsicWidth();
        Bitmap stored = Global.getBitmapFromString(prefs.getString(Global.USER_ICON, null));
        // The stored picture was scaled to the width of built-in icon _1.
        assertEquals(size, stored.getWidth());
        assertEquals(Color.MAGENTA, stored.getPixel(0, 0));
        // The live overlay shows the new picture without a restart.
        assertEquals(Color.MAGENTA, ((BitmapDrawable) LockView.icone.getDrawable()).getBitmap().getPixel(0, 0));

        // Rebuilding the overlay makes the service read the icon back from the stored Base64
        // string.
        LockService.overlayView.destory();
        Robolectric.buildService(LockService.class).create();
        assertEquals(Color.MAGENTA, ((BitmapDrawable) LockView.icone.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void cancelledPickChangesNothing() {
        Activity chooser = Robolectric.buildActivity(ChooseLockActivity.class).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        // A cancel arrives with no data, so nothing is written, yet the chooser still finishes.
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(chooser.isFinishing());
        assertFalse(prefs.contains(Global.USER_ICON));
    }

    @Test
    public void badUserIconStringShowsFirstIcon() {
        // DEFAULT_ICON -1 asks for the user picture, but this string yields no bitmap.
        prefs.edit().putInt(Global.DEFAULT_ICON, -1).putString(Global.USER_ICON, "not a picture").commit();
        Robolectric.buildService(LockService.class).create();
        // The service is expected to fall back to built-in icon _1.
        assertEquals(R.drawable._1, shownIcon());

        LockView.icone.setImageResource(R.drawable._5);
        // Refreshing the layout is expected to reapply the stored choice, replacing the _5 set by
        // hand.
        LockService.overlayView.refreshLayout((WindowManager.LayoutParams) LockService.overlayView.getLayoutParams());
        assertEquals(R.drawable._1, shownIcon());
    }
}
