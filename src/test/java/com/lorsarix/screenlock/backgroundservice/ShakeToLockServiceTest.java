/*
 * Drives ShakeToLockService with a fake accelerometer and checks the device policy and keyguard
 * shadows. A shake locks the screen, or opens the settings screen when there are no admin rights.
 * Dual lock adds a second lock a second later, and the settings checkbox starts and stops the
 * service. On old platform levels a dark screen prevents the lock. The tests see the stop through
 * the static fields isStopByUser and shakeDetector.
 */
package com.lorsarix.screenlock.backgroundservice;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;

import com.lorsarix.screenlock.R;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShakeToLockServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("my_prefrenceses", Context.MODE_PRIVATE);
    DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
    ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void phoneHasAccelerometer() {
        // Added before each test, so the service has an accelerometer to listen to.
        sensors.addSensor(accelerometer);
        // updateSetting in the first test needs this row to exist.
        new DbAdapter(app).open().insertSetting("is_dual_enable", "false");
    }

    private void shake() {
        // Twenty readings 20 ms apart span 380 ms. Each vector of 20 on all three axes has a
        // length of about 34.6 m/s², over three times gravity.
        for (int i = 0; i < 20; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{20, 20, 20}).setTimestamp(1_000_000_000L + i * 20_000_000L).build());
        }
    }

    @Test
    public void sensorBoxStartsShakeLockAndUncheckingStopsIt() {
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, MyAdmin.class));
        new DbAdapter(app).open().updateSetting("is_dual_enable", "true");
        // Overlay drawing and the storage and camera permissions are granted before setup, so the
        // screen starts with them in place.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        LockShowActivity screen = Robolectric.buildActivity(LockShowActivity.class).setup().get();

        screen.findViewById(R.id.chkSensorLock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean(Global.IS_SENSOR, false));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ShakeToLockService.class.getName(), started.getComponent().getClassName());

        // Built from the very intent the screen sent, so the service starts as the app started it.
        ShakeToLockService service = Robolectric.buildService(ShakeToLockService.class, started).create().get();
        shake();
        // The first lock follows the shake at once. The keyguard is then unlocked so the delayed
        // second lock can be seen.
        assertTrue(keyguard.isKeyguardLocked());
        shadowOf(keyguard).setKeyguardLocked(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(keyguard.isKeyguardLocked());

        // A click on the row toggles the already checked box off.
        screen.findViewById(R.id.relSensorLock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean(Global.IS_SENSOR, true));
        assertTrue(ShakeToLockService.isStopByUser);
        // The service is expected to call stopSelf and unregister its static listener.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(sensors.hasListener(ShakeToLockService.shakeDetector));
        // Static state outlives the test, so it is reset for the tests that expect a restart after
        // destroy.
        ShakeToLockService.isStopByUser = false;
    }

    @Test
    public void shakeWithoutAdminOpensScreenAndServiceComesBackAfterDestroy() {
        ServiceController<ShakeToLockService> controller = Robolectric.buildService(ShakeToLockService.class).create();
        shake();
        // No admin is active here, so the shake opens the screen with active_device_admin instead
        // of locking.
        assertFalse(keyguard.isKeyguardLocked());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LockShowActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("active_device_admin", false));
        assertEquals(app.getString(R.string.enabled_devicemanager), ShadowToast.getTextOfLatestToast());

        // isStopByUser is false, so destroy is expected to start the service again.
        controller.destroy();
        assertEquals(ShakeToLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void beforeApi20ShakeAsksPowerManagerWhetherScreenIsOn() {
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, MyAdmin.class));
        Robolectric.buildService(ShakeToLockService.class).create();
        // The shadow power manager reports the screen as off.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        int sdk = Build.VERSION.SDK_INT;
        // Pretends the device runs KITKAT, level 19, so the shake goes through the code for older
        // levels.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            shake();
        } finally {
            // Restored in finally, so a failure inside shake leaves no changed level behind for
            // other tests.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertFalse(keyguard.isKeyguardLocked());
    }
}
