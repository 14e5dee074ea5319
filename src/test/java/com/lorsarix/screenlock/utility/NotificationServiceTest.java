/*
 * Tests for the ongoing shortcut notification posted with id 4689. It is turned on and off from
 * LockShowActivity, or posted directly through NotificationService.moveToForeground. The @Before
 * method grants overlay and both runtime permissions, so launching the activity brings up no
 * permission prompt. tapNotification() fires the notification's content PendingIntent and runs the
 * main looper, so whatever the tap starts has run before the assertions.
 */
package com.lorsarix.screenlock.utility;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.lorsarix.screenlock.R;
import com.lorsarix.screenlock.database.DbAdapter;
import com.lorsarix.screenlock.keyinterfaces.Global;
import com.lorsarix.screenlock.ui.LockShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("my_prefrenceses", Context.MODE_PRIVATE);
    DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void permissionsGiven() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private LockShowActivity open() {
        return Robolectric.buildActivity(LockShowActivity.class).setup().get();
    }

    private void tapNotification() throws Exception {
        // getNotification returns null when nothing is posted under that id, so this line fails if
        // the notification is missing.
        shadowOf(notifications).getNotification(4689).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shortcutBoxShowsNotificationWhoseTapLocksTwiceWithDualLock() throws Exception {
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, MyAdmin.class));
        LockShowActivity screen = open();
        // Dual lock is written straight into the database after launch; the tap must read it at
        // that time.
        new DbAdapter(app).open().updateSetting("is_dual_enable", "true");

        // No looper idle follows this click, so the preference and notification must already be in
        // place when the click returns.
        screen.findViewById(R.id.chkLockscreenShortcut).performClick();
        assertTrue(prefs.getBoolean(Global.IS_NOTIFICATION_ENABLED, false));
        Notification notification = shadowOf(notifications).getNotification(4689);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        tapNotification();
        assertTrue(keyguard.isKeyguardLocked());
        // Clearing the lock and moving the clock 1000 ms forward shows that a second, delayed lock
        // follows the first when dual lock is on.
        shadowOf(keyguard).setKeyguardLocked(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(keyguard.isKeyguardLocked());
    }

    @Test
    public void rowRemovesNotificationAndSavedShortcutComesBack() {
        // The flag is saved before launch, so the activity must post the notification when it is
        // created.
        prefs.edit().putBoolean(Global.IS_NOTIFICATION_ENABLED, true).commit();
        LockShowActivity screen = open();
        assertTrue(shadowOf(notifications).getNotification(4689) != null);

        screen.findViewById(R.id.relLockNotificationLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean(Global.IS_NOTIFICATION_ENABLED, true));
        assertNull(shadowOf(notifications).getNotification(4689));
    }

    @Test
    public void notificationTapWithoutAdminOpensScreen() throws Exception {
        // No admin is made active in this test, so the tap cannot lock the device.
        new NotificationService(app).moveToForeground(4689, true);
        tapNotification();
        assertFalse(keyguard.isKeyguardLocked());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LockShowActivity.class.getName(), opened.getComponent().getClassName());
        // The opened screen is expected to receive active_device_admin set to true.
        assertTrue(opened.getBooleanExtra("active_device_admin", false));
    }
}
