/*
 * Owns the floating lock overlay: onCreate builds a LockView, which adds its own window, and
 * onDestroy removes that window. Static fields expose the live instance and overlay to other
 * classes. isStopByUser decides whether onDestroy starts the service again.
 */
package com.lorsarix.screenlock.backgroundservice;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.IBinder;

import com.lorsarix.screenlock.customview.LockView;

public class LockService extends Service {
    public static LockView overlayView;
    public static LockService instance;
    /**
     * Reset to false on every create and destroy, so it has to be set to true just before each
     * stop that should not lead to the restart in onDestroy.
     */
    public static boolean isStopByUser = false;
    SharedPreferences preferences;


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = getSharedPreferences("my_prefrenceses", MODE_PRIVATE);
        overlayView = new LockView(this, this, preferences);

        isStopByUser = false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (overlayView != null)
            overlayView.destory();
        // restart itself unless the user stopped it
        if (!isStopByUser) {
            Intent intent = new Intent(this, LockService.class);
            this.startService(intent);
        }
        isStopByUser = false;
    }


    public static void stop() {
        if (instance != null) {
            instance.stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    // recreate the overlay for the new orientation
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (overlayView != null) overlayView.destory();
        stop();
        // Runs onCreate again on this same instance, so a new LockView reads the saved position
        // for the new orientation.
        onCreate();
    }


}
