/*
 * Posts a notification whose tap sends a broadcast back to this receiver class, and cancels it on
 * request. moveToForeground and moveToBackground use the context passed to the second constructor.
 * The instance the system creates through the no-argument constructor relies only on the Context
 * handed to onReceive. A broadcast locks the screen when MyAdmin is an active device
 * administrator, and otherwise opens LockShowActivity to ask for it.
 */
package com.lorsarix.screenlock.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.lorsarix.screenlock.R;
import com.lorsarix.screenlock.database.DbAdapter;
import com.lorsarix.screenlock.ui.LockShowActivity;

/**
 * Shows and removes the lock shortcut notification. A tap on it is broadcast back to this
 * receiver, which locks the screen as a tap on the floating icon does.
 */
public class NotificationService extends BroadcastReceiver {
    private Context context;

    public NotificationService() {
    }

    public NotificationService(Context context) {
        this.context = context;
    }

    public void moveToForeground(int id, boolean ongoing) {
        // The notification id doubles as the request code, and FLAG_UPDATE_CURRENT reuses the
        // pending intent for a repeated id.
        PendingIntent lockIntent = PendingIntent.getBroadcast(context, id,
                new Intent(context, NotificationService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(lockIntent)
                .setOngoing(ongoing)
                .build();
        // Posting again with the same id replaces the shown notification instead of adding a
        // second one.
        getManager().notify(id, notification);
    }

    public void moveToBackground(int id, boolean removeNotification) {
        if (removeNotification) {
            getManager().cancel(id);
        }
    }

    private NotificationManager getManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Declared final so the delayed Runnable below can capture it.
        final DevicePolicyManager mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (!mDPM.isAdminActive(new ComponentName(context, MyAdmin.class))) {
            Intent activity = new Intent(context, LockShowActivity.class);
            activity.putExtra("active_device_admin", true);
            // NEW_TASK is needed because a receiver's Context is not an activity. CLEAR_TOP reuses
            // a LockShowActivity already on the stack.
            activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(activity);
            Toast.makeText(context, R.string.enabled_devicemanager, Toast.LENGTH_LONG).show();
        } else {
            DbAdapter dbAdapter = new DbAdapter(context).open();
            String is_active = dbAdapter.getSetting("is_dual_enable");
            dbAdapter.close();
            // A missing row reads as the text null, so dual lock stays off until the setting is
            // stored as true.
            if (is_active.equals("true")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDPM.lockNow();
                    }
                }, 1000);
            }
            // Locks at once in both cases. With dual lock on, the posted runnable locks a second
            // time 1000 ms later on the main looper.
            mDPM.lockNow();
        }
    }
}
