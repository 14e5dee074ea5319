/*
 * Stores the application context in a static field when the process's Application object is
 * created.
 */
package com.lorsarix.screenlock;

import android.app.Application;
import android.content.Context;

public class LorsaRixApp extends Application{
    public static Context context= null;

    @Override
    public void onCreate() {
        super.onCreate();


        context=getApplicationContext();


    }
}
