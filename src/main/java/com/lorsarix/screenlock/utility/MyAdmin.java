package com.lorsarix.screenlock.utility;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device administrator that lets the app call DevicePolicyManager.lockNow().
 */
public class MyAdmin extends DeviceAdminReceiver {
}
