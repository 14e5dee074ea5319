/*
 * Robolectric tests that launch LockShowActivity, tap its rows and checkboxes, and check the
 * results in the shared preferences file, the DbAdapter settings, the shadowed
 * DevicePolicyManager, started activities and services, and toasts. The helper open() sets up the
 * device before the activity is built: admin state, overlay permission and the two runtime
 * permissions. tap() clicks and then runs the main looper, and setting() reads the stored string
 * value back. Some tests depend on order: admin or overlay state is changed between the launch and
 * a tap or result, to check how the activity reacts to the new state.
 */
package com.lorsarix.screenlock.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;

import com.lorsarix.screenlock.R;
import com.lorsarix.screenlock.backgroundservice.LockService;
import com.lorsarix.screenlock.database.DbAdapter;
import com.lorsarix.screenlock.keyinterfaces.Global;
import com.lorsarix.screenlock.utility.MyAdmin;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the preferences file the activity writes to, so the tests read the switch and icon
     * keys from it directly.
     */
    SharedPreferences prefs = app.getSharedPreferences("my_prefrenceses", Context.MODE_PRIVATE);
    DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    /**
     * The activity is expected to send this component as EXTRA_DEVICE_ADMIN, and setActiveAdmin
     * marks this same component active.
     */
    ComponentName admin = new ComponentName(app, MyAdmin.class);

    /**
     * With withAdmin true, the admin is made active before the activity is created. Overlay and
     * both runtime permissions are always granted, so the launch starts with permissions already
     * given.
     */
    private LockShowActivity open(boolean withAdmin) {
        if (withAdmin) {
            shadowOf(dpm).setActiveAdmin(admin);
        }
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return Robolectric.buildActivity(LockShowActivity.class).setup().get();
    }

    /** A user's tap; ButterKnife ignores a second tap until the main looper has run. */
    private void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Without idling, the second tap on the same view in uncheckingAdminRemovesIt would be
        // ignored.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean isChecked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    private String setting(String key) {
        // Values are strings, so checks compare against "true" and "false" rather than booleans.
        return new DbAdapter(app).open().getSetting(key);
    }

    @Test
    public void firstRunStoresDefaultsAndAsksForOverlay() {
        // Overlay is denied and no runtime permission is granted, so the first launch must ask for
        // both.
        ShadowSettings.setCanDrawOverlays(false);
        LockShowActivity activity = Robolectric.buildActivity(LockShowActivity.class).setup().get();

        assertEquals(R.drawable._1, prefs.getInt(Global.DEFAULT_ICON, 0));
        assertTrue(prefs.getBoolean(Global.IS_DEFAULT_ICON_SET, false));
        // Only positivity is checked, because the stored size comes from Robolectric's default
        // display.
        assertTrue(prefs.getInt("width", 0) > 0 && prefs.getInt("height", 0) > 0);
        assertEquals("false", setting("is_dual_enable"));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void overlayAnswerIsStoredAndRefusalKeepsLockSwitchOff() {
        ShadowSettings.setCanDrawOverlays(false);
        LockShowActivity activity = Robolectric.buildActivity(LockShowActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(request.requestCode >= 0); // Android returns no result to a negative code
        // A cancelled result while overlay is still denied must store "false".
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("false", setting("is_permission_for_overlay"));

        // Admin is made active only after launch, so overlay is the only thing missing when the
        // switch is tapped.
        shadowOf(dpm).setActiveAdmin(admin);
        tap(activity, R.id.chkEnableDisableLock);
        assertEquals(app.getString(R.string.no_permission_for_lock), ShadowToast.getTextOfLatestToast());
        // The key must be absent, not merely false: the refused tap writes nothing.
        assertFalse(prefs.contains(Global.SWITCH_STATUS));
        assertNull(shadowOf(app).getNextStartedService());

        // Overlay is allowed first and the same request is then answered with OK, so the stored
        // value follows the new state.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("true", setting("is_permission_for_overlay"));
    }

    @Test
    public void lockSwitchStartsAndStopsTheService() {
        LockShowActivity activity = open(true);

        tap(activity, R.id.chkEnableDisableLock);
        assertTrue(prefs.getBoolean(Global.SWITCH_STATUS, false));
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The row is tapped here, not the checkbox, so both controls toggle the same switch.
        tap(activity, R.id.relEnableDisableLayout);
        assertFalse(prefs.getBoolean(Global.SWITCH_STATUS, true));
        assertFalse(isChecked(activity, R.id.chkEnableDisableLock));
        assertTrue(LockService.isStopByUser);
        // The static flag is cleared because it is not reset between tests.
        LockService.isStopByUser = false;
    }

    @Test
    public void lockSwitchWithoutAdminShowsAdminDialog() {
        LockShowActivity activity = open(false);

        tap(activity, R.id.chkEnableDisableLock);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(prefs.getBoolean(Global.SWITCH_STATUS, false));
    }

    @Test
    public void grantedAdminTurnsLockOnAndCancelTurnsItOff() {
        LockShowActivity activity = open(false);
        tap(activity, R.id.relEnableDisableAdminLayout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's button click posts work that must run before the started activity can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(1, request.requestCode);
        assertEquals(admin, request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // Cancelling must leave the lock off and the admin box unchecked.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(prefs.getBoolean(Global.SWITCH_STATUS, true));
        assertFalse(isChecked(activity, R.id.chkEnableDeviceAdmin));
        assertEquals(app.getString(R.string.enabled_devicemanager), ShadowToast.getTextOfLatestToast());

        // The admin is active before the OK result arrives, so the activity finds it active and
        // turns the lock on.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(prefs.getBoolean(Global.SWITCH_STATUS, false));
        assertTrue(isChecked(activity, R.id.chkEnableDisableLock));
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void uncheckingAdminRemovesIt() {
        LockShowActivity activity = open(true);
        tap(activity, R.id.chkEnableDeviceAdmin);
        tap(activity, R.id.chkEnableDeviceAdmin);
        assertFalse(dpm.isAdminActive(admin));
    }

    @Test
    public void dualLockRowSwitchesSettingAndComesBack() {
        LockShowActivity activity = open(true);
        tap(activity, R.id.relSmartDualLayout);
        assertEquals("true", setting("is_dual_enable"));
        // A second activity instance checks that the box is restored from the stored setting on a
        // fresh launch. The first instance is still used afterwards.
        assertTrue(isChecked(open(true), R.id.chkDualLock));

        tap(activity, R.id.chkDualLock);
        assertEquals("false", setting("is_dual_enable"));
    }

    @Test
    public void shareRateAndMoreAppsOpenTheirPages() {
        LockShowActivity activity = open(true);
        tap(activity, R.id.relShareAppLayout);
        // Sharing goes through a chooser that wraps a plain-text ACTION_SEND.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());

        tap(activity, R.id.relRateUs);
        assertEquals("market://details?id=com.lorsarix.screenlock",
                shadowOf(activity).getNextStartedActivity().getDataString());

        tap(activity, R.id.relMoreAppLayout);
        // Only part of the URI is checked, not the whole address.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("developer"));
    }

    @Test
    public void rateAndMoreAppsWithoutStoreShowToast() {
        LockShowActivity activity = open(true);
        // With checkActivities(true), starting an intent that nothing resolves throws
        // ActivityNotFoundException. That exception is the path that shows the toast.
        shadowOf(app).checkActivities(true);
        tap(activity, R.id.relRateUs);
        assertEquals(app.getString(R.string.not_launch_market), ShadowToast.getTextOfLatestToast());
        // The reset makes sure the second assertion cannot pass on the first toast.
        ShadowToast.reset();
        tap(activity, R.id.relMoreAppLayout);
        assertEquals(app.getString(R.string.not_launch_market), ShadowToast.getTextOfLatestToast());
    }
}
