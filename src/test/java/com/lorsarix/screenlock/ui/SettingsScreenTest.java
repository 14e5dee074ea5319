package com.lorsarix.screenlock.ui;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.lorsarix.screenlock.R;
import com.lorsarix.screenlock.database.DbAdapter;
import com.lorsarix.screenlock.keyinterfaces.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("my_prefrenceses", 0);

    @Test
    public void firstRunOpensSettingsAndStoresDefaults() {
        LockShowActivity activity = Robolectric.buildActivity(LockShowActivity.class).setup().get();

        assertEquals(R.drawable._1, prefs.getInt(Global.DEFAULT_ICON, 0));
        assertTrue(prefs.getBoolean(Global.IS_DEFAULT_ICON_SET, false));
        assertTrue(prefs.getInt("width", 0) > 0);
        assertTrue(prefs.getInt("height", 0) > 0);
        assertEquals("false", new DbAdapter(app).open().getSetting("is_dual_enable"));
        ShadowActivity.IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        System.out.println("RC " + overlay.requestCode);
        shadowOf(activity).receiveResult(overlay.intent, 0, null);
        System.out.println("stored " + new DbAdapter(app).open().getSetting("is_permission_for_overlay"));
    }
}
