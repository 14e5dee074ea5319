/*
 * Runs LockService inside Robolectric and checks it through the shadowed window manager, device
 * policy manager, keyguard and main looper. It covers where the floating icon window goes, how it
 * fades, restarts and rebuilds, what a tap and a drag do, and when boot starts the service. Each
 * test begins from the preferences and the dual-lock row written in the @Before method. The tests
 * reach the running overlay through the static fields LockService.overlayView, LockView.icone and
 * LockService.isStopByUser.
 */
package com.lorsarix.screenlock.backgroundservice;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lorsarix.screenlock.R;
import com.lorsarix.screenlock.customview.LockView;
import com.lorsarix.screenlock.database.DbAdapter;
import com.lorsarix.screenlock.keyinterfaces.Global;
import com.lorsarix.screenlock.ui.LockShowActivity;
import com.lorsarix.screenlock.utility.MyAdmin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("my_prefrenceses", Context.MODE_PRIVATE);
    DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);

    @Before
    public void savedByTheSettingsScreen() {
        // Mimics the settings screen. 320 by 470 is the area the icon moves in, with 320 used
        // below as the right edge, and 120, 300 is the saved place the icon starts at.
        prefs.edit().putInt("width", 320).putInt("height", 470)
                .putInt("last_width", 120).putInt("last_height", 300)
                .putInt(Global.DEFAULT_ICON, R.drawable._3).commit();
        // The row must exist, because updateSetting in a test changes only existing rows.
        new DbAdapter(app).open().insertSetting("is_dual_enable", "false");
    }

    private List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private WindowManager.LayoutParams params(View view) {
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and meta state is 0, and the view handles the event
        // before this call returns.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void idleFor(long millis) {
        // Advances the paused main looper's clock, running anything posted with a delay up to that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startAddsIconWindowAtSavedPlaceAndDestroyRemovesIt() {
        ServiceController<LockService> controller = Robolectric.buildService(LockService.class).create();
        LockView overlay = LockService.overlayView;
        assertTrue(windows().contains(overlay));
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, params(overlay).type);
        assertEquals(120, params(overlay).x);
        assertEquals(300, params(overlay).y);
        assertEquals(R.drawable._3, shadowOf(LockView.icone.getDrawable()).getCreatedFromResId());
        // After five quiet seconds the icon is expected to have faded to 0.7 alpha.
        idleFor(5000);
        assertEquals(0.7f, LockView.icone.getAlpha(), 0.001f);

        // The static flag marks a deliberate stop, so destroy removes the window and starts no new
        // service.
        LockService.isStopByUser = true;
        controller.destroy();
        assertFalse(windows().contains(overlay));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void destroyNotByUserStartsServiceAgainAndRotationRebuildsIcon() {
        ServiceController<LockService> controller = Robolectric.buildService(LockService.class).create();
        LockView first = LockService.overlayView;
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Switches resources to landscape before the service is told, so the rebuilt icon reads
        // landscape values.
        RuntimeEnvironment.setQualifiers("land");
        controller.get().onConfigurationChanged(landscape);
        assertFalse(windows().contains(first));
        assertNotSame(first, LockService.overlayView);
        assertTrue(windows().contains(LockService.overlayView));
        // In landscape the new window starts at x 300, the value saved as last_height.
        assertEquals(300, params(LockService.overlayView).x);

        // isStopByUser is not set here, so destroy is expected to start the service again.
        controller.destroy();
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tapLocksAndDualLockLocksAgainASecondLater() {
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, MyAdmin.class));
        // Turns dual lock on by changing the row written in @Before.
        new DbAdapter(app).open().updateSetting("is_dual_enable", "true");
        Robolectric.buildService(LockService.class).create();

        touch(LockService.overlayView, MotionEvent.ACTION_DOWN, 10, 10);
        // Down and up at the same point count as a tap, which locks at once.
        touch(LockService.overlayView, MotionEvent.ACTION_UP, 10, 10);
        assertTrue(keyguard.isKeyguardLocked());
        // Unlocks the keyguard so the second lock after 1000 ms can be seen.
        shadowOf(keyguard).setKeyguardLocked(false);
        idleFor(1000);
        assertTrue(keyguard.isKeyguardLocked());
    }

    @Test
    public void tapWithoutAdminOpensScreenWithAdminDialog() {
        // The screen is built first, so that newIntent can deliver the opened intent to it.
        ActivityController<LockShowActivity> screen = Robolectric.buildActivity(LockShowActivity.class).setup();
        Robolectric.buildService(LockService.class).create();

        touch(LockService.overlayView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(LockService.overlayView, MotionEvent.ACTION_UP, 10, 10);
        // No admin was set in this test, so the tap opens the screen instead of locking.
        assertFalse(keyguard.isKeyguardLocked());
        assertEquals(app.getString(R.string.enabled_devicemanager), ShadowToast.getTextOfLatestToast());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LockShowActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("active_device_admin", false));

        // Delivering the intent with active_device_admin set is expected to show the admin dialog.
        screen.newIntent(opened);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void dragMovesIconThenItSnapsToNearestEdgeAndPlaceIsSaved() throws InterruptedException {
        Robolectric.buildService(LockService.class).create();
        LockView overlay = LockService.overlayView;

        touch(overlay, MotionEvent.ACTION_DOWN, 10, 10);
        Thread.sleep(150); // LockView times the drag by the wall clock
        touch(overlay, MotionEvent.ACTION_MOVE, 150, 200);
        assertEquals(100, params(overlay).x);
        assertEquals(150, params(overlay).y);
        touch(overlay, MotionEvent.ACTION_UP, 150, 200);
        idleFor(600);
        // Within 600 ms of release the icon slides to the left edge.
        assertEquals(0, params(overlay).x);
        // The saved place is where the drag ended, 100 and 150, not the snapped x.
        assertEquals(100, prefs.getInt("last_width", -1));
        assertEquals(150, prefs.getInt("last_height", -1));

        touch(overlay, MotionEvent.ACTION_DOWN, 10, 10);
        Thread.sleep(150);
        touch(overlay, MotionEvent.ACTION_MOVE, 300, 200);
        touch(overlay, MotionEvent.ACTION_UP, 300, 200);
        idleFor(600);
        // The right edge is the saved width 320 minus the icon's width, so the icon stays fully
        // inside.
        assertEquals(320 - overlay.getWidth(), params(overlay).x);

        LockService.isStopByUser = true;
        LockService.overlayView.destory();
        Robolectric.buildService(LockService.class).create();
        // A new service places the icon at the place saved by the second drag, x 250, not at its
        // snapped edge.
        assertEquals(250, params(LockService.overlayView).x);
    }

    @Test
    public void bootStartsServiceOnlyWhenSwitchIsOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcasts reach receivers only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // SWITCH_STATUS was never set, so boot starts nothing.
        assertNull(shadowOf(app).getNextStartedService());

        prefs.edit().putBoolean(Global.SWITCH_STATUS, true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
