/*
 * Listens for device shakes and turns each one into a screen lock through the device policy
 * manager. onCreate starts a ShakeDetector on the sensor manager and publishes the instance
 * statically. hearShake either sends the user to LockShowActivity to grant device admin or, when
 * admin is active and a display is on, locks the device. As in LockService, onDestroy restarts the
 * service unless isStopByUser was set first.
 */
package com.lorsarix.screenlock.backgroundservice;

import android.annotation.TargetApi;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.Display;
import android.widget.Toast;

import com.lorsarix.screenlock.R;
import com.lorsarix.screenlock.database.DbAdapter;
import com.lorsarix.screenlock.ui.LockShowActivity;
import com.lorsarix.screenlock.utility.MyAdmin;
import com.squareup.seismic.ShakeDetector;

public class ShakeToLockService extends Service implements ShakeDetector.Listener {
    ComponentName mAdminName;
    DevicePolicyManager mDPM;
    /**
     * Static so stop() can halt sensor listening without holding a reference to the running
     * instance.
     */
    static ShakeDetector shakeDetector;
    public static ShakeToLockService instance;
    public static boolean isStopByUser=false;
    SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        mAdminName=new ComponentName(this,MyAdmin.class);
        mDPM=(DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        shakeDetector = new ShakeDetector(this);
        shakeDetector.start(sensorManager);
        instance=this;
        preferences=getSharedPreferences("my_prefrenceses", MODE_PRIVATE);
        isStopByUser = false;

    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void hearShake() {
        // Without active admin rights lockNow would fail, so the user is sent to LockShowActivity
        // with active_device_admin set; NEW_TASK is needed because a service starts the activity.
        if (mDPM != null && !mDPM.isAdminActive(mAdminName)) {
            Intent intent = new Intent(this, LockShowActivity.class);
            intent.putExtra("active_device_admin", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Toast.makeText(this, R.string.enabled_devicemanager, Toast.LENGTH_LONG).show();
        } else if (mDPM != null && isScreenOn()) {
            // Shakes while every display is off are ignored, so a device that is already asleep is
            // not locked again.
            lock();
        }


    }

    /**
     * Reads the is_dual_enable setting from the database; when it is the string true the device is
     * locked now and again one second later, otherwise only once.
     */
    private void lock() {
        DbAdapter dbAdapter = new DbAdapter(this);
        dbAdapter.open();
        String is_active = dbAdapter.getSetting("is_dual_enable");
        dbAdapter.close();
        if (is_active.equals("true")) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDPM.lockNow();
                }
            }, 1000);
        }
        // This immediate lock runs in both cases; the delayed one, if scheduled, runs through a
        // Handler on the looper of the thread that called lock.
        mDPM.lockNow();
    }
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    private boolean isScreenOn() {
        // On API 20 and above, any display that is not STATE_OFF counts as on. Older versions use
        // PowerManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            DisplayManager dm = (DisplayManager) this.getSystemService(Context.DISPLAY_SERVICE);
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    return true;
                }
            }
            return false;
        } else {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (powerManager.isScreenOn()) {
                return true;
            } else {
                return false;
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        shakeDetector.stop();
        // restart itself unless the user stopped it
        if (!isStopByUser) {
            Intent intent=new Intent(this,ShakeToLockService.class);
            startService(intent);
        }
        isStopByUser = false;
    }

    /**
     * Stops the detector here as well as in onDestroy, and leaves isStopByUser untouched, so
     * callers that want no restart set it beforehand.
     */
    public static void stop() {
        if (instance != null) {
            if (shakeDetector!=null){
                shakeDetector.stop();
            }
            instance.stopSelf();
        }
    }
}
