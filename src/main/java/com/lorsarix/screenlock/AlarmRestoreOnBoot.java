/*
 * When a broadcast arrives, starts the floating lock service if the flag saved under
 * Global.SWITCH_STATUS is on, and treats a missing flag as off. Any exception from reading
 * preferences or starting the service is caught and dropped, so the receiver never throws.
 */
package com.lorsarix.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorsarix.screenlock.backgroundservice.LockService;
import com.lorsarix.screenlock.keyinterfaces.Global;

public class AlarmRestoreOnBoot extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            SharedPreferences preferences=context.getSharedPreferences("my_prefrenceses",Context.MODE_PRIVATE);
            boolean isChecked=preferences.getBoolean(Global.SWITCH_STATUS,false);
            if (isChecked){
                Intent intent_lockscreen=new Intent(context,LockService.class);
                context.startService(intent_lockscreen);
            }
        } catch (Exception e) {
        }
    }

}
