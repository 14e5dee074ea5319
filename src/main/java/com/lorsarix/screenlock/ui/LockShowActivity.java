/*
 * Runs the settings screen of a screen-lock app. Each toggle saves its state, either to
 * SharedPreferences or to the DbAdapter settings store, and starts or stops LockService,
 * ShakeToLockService or the shortcut notification. onCreate binds views through ButterKnife before
 * init runs, so any setChecked in init or its helpers that changes a bound box's state also runs
 * that box's check handler. Device-admin consent goes from showDialog to activateAdmin and back
 * through onActivityResult with request code 1, which sets both lock boxes and SWITCH_STATUS
 * together. Overlay consent uses REQUEST_CODE and stores the outcome under
 * is_permission_for_overlay.
 */
package com.lorsarix.screenlock.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.lorsarix.screenlock.R;
import com.lorsarix.screenlock.adapter.IconAdapter;
import com.lorsarix.screenlock.backgroundservice.LockService;
import com.lorsarix.screenlock.backgroundservice.ShakeToLockService;
import com.lorsarix.screenlock.database.DbAdapter;
import com.lorsarix.screenlock.keyinterfaces.Global;
import com.lorsarix.screenlock.model.Icon;
import com.lorsarix.screenlock.utility.MyAdmin;
import com.lorsarix.screenlock.utility.NotificationService;

import java.util.ArrayList;
import java.util.List;

public class LockShowActivity extends Activity {


    boolean isFromNonTouch = true;
    /**
     * editor is reassigned by clickLockNotificationLayout, clickChkLockscreenShortcut and
     * onActivityResult. Other methods declare a local Editor with the same name, so each commit
     * carries only the edits of its own method.
     */
    SharedPreferences mySharedPreferences;
    SharedPreferences.Editor editor;

    @Bind(R.id.chkLockscreenShortcut)
    CheckBox chkLockscreenShortcut;

    @Bind(R.id.chkEnableDisableLock)
    CheckBox chkEnableDisableLock;

    @Bind(R.id.chkDualLock)
    CheckBox chkDualLock;

    @Bind(R.id.chkEnableDeviceAdmin)
    CheckBox chkEnableDeviceAdmin;

    @Bind(R.id.chkSensorLock)
    CheckBox chkSensorLock;
    /**
     * Mirrors SWITCH_STATUS: setSwitch loads it from preferences, and clickRelEnableDisableLayout
     * reads it to decide which way to toggle, instead of reading the box.
     */
    boolean isSwitchOn;


    /**
     * Marks the overlay-settings result. The device-admin request uses 1 and the runtime
     * permission request uses 123, and onActivityResult tells the first two apart only by this
     * code, so the values must stay distinct.
     */
    public static final int REQUEST_CODE = 1010101;
    DbAdapter dbAdapter;
    NotificationService notificationService;

    ArrayList<Icon> iconArrayList;


    ComponentName mAdminName;
    /**
     * mDPM and mAdminName are always used as a pair: for isAdminActive, for removeActiveAdmin, and
     * as EXTRA_DEVICE_ADMIN in activateAdmin.
     */
    DevicePolicyManager mDPM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
        // Must run before init so every @Bind field is non-null when init touches it. It also
        // attaches the check listeners before init's setChecked calls.
        ButterKnife.bind(this);
        init();
    }

    /**
     * Does nothing below API 23. It requests only the permissions not yet granted, so when both
     * are already held no request is made.
     */
    private void checkPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<String>();

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CAMERA);
            }

            if (permissionsList.size() > 0) {
                final String[] arrayPermission = new String[permissionsList.size()];
                for (int i = 0; i < permissionsList.size(); i++) {
                    arrayPermission[i] = permissionsList.get(i);

                }
                ActivityCompat.requestPermissions(this, arrayPermission, 123);
            }
        }
    }

    private void init() {
        dbAdapter = new DbAdapter(this);
        // The adapter returned by open() replaces the one just constructed and stays open until
        // onDestroy.
        dbAdapter = dbAdapter.open();
        mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        mAdminName = new ComponentName(this, MyAdmin.class);

        mySharedPreferences = getSharedPreferences("my_prefrenceses", MODE_PRIVATE);
        editor = mySharedPreferences.edit();
        notificationService = new NotificationService(this);
        checkPermissions();
        // The overlay settings screen is opened only while the stored value equals the text
        // "null", the same test insertSetting uses for an unset key. Once onActivityResult stores
        // "true" or "false", init no longer asks here.
        if (dbAdapter.getSetting("is_permission_for_overlay").equals("null"))
            checkDrawOverlayPermission();
        // Must come before the dual-lock restore below, which calls equals on the value of
        // is_dual_enable.
        insertSetting();


        // Runs only on the first launch. The IS_DEFAULT_ICON_SET flag stops later launches from
        // replacing the stored DEFAULT_ICON with _1 again.
        if (!mySharedPreferences.getBoolean(Global.IS_DEFAULT_ICON_SET, false)) {
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putBoolean(Global.IS_DEFAULT_ICON_SET, true);
            editor.putInt(Global.DEFAULT_ICON, R.drawable._1);
            editor.commit();
        }

        setSwitch();

        setNotifcation();

        // Builds iconArrayList, which showIconDialog relies on being non-null.
        setAdapter();
        // A stored width of 0 means the size was never saved. The display size is measured once
        // and cached, and on later launches this block leaves Global.screen_width and
        // screen_height as they are.
        if (mySharedPreferences.getInt("width", 0) == 0) {

            SharedPreferences.Editor editor = mySharedPreferences.edit();
            Display display = getWindowManager().getDefaultDisplay();
            Global.screen_width = display.getWidth();
            Global.screen_height = display.getHeight();
            editor.putInt("width", Global.screen_width);
            editor.putInt("height", Global.screen_height);
            editor.commit();
        }

        // Restores both boxes from IS_SENSOR. chkSensorLock has only a click listener, so checking
        // it here starts no service. Checking chkEnableDeviceAdmin runs clickChkEnableDeviceAdmin,
        // which opens the admin dialog if admin is not active.
        if (mySharedPreferences.getBoolean(Global.IS_SENSOR, false)) {
            chkSensorLock.setChecked(true);
            chkEnableDeviceAdmin.setChecked(true);
        }

        /* restore dual lock state */
        if (dbAdapter.getSetting("is_dual_enable").equals("true")) {
            chkDualLock.setChecked(true);
        } else {
            chkDualLock.setChecked(false);
        }
        // A launch carrying active_device_admin checks the admin box, and through its listener
        // opens the admin dialog when admin is inactive.
        if (getIntent().getBooleanExtra("active_device_admin", false)) {
            chkEnableDeviceAdmin.setChecked(true);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // init reads only the launch intent, so an intent delivered to a running instance is
        // checked here instead.
        if (intent.getBooleanExtra("active_device_admin", false)) {
            chkEnableDeviceAdmin.setChecked(true);
        }
    }

    @OnCheckedChanged(R.id.chkDualLock)
    public void onCheckChangedDualLock(boolean isChecked) {
        clickChkDualLock();
    }

    @OnCheckedChanged(R.id.chkEnableDeviceAdmin)
    public void onCheckChangedChkEnableDeviceAdmin(boolean isChecked) {
        clickChkEnableDeviceAdmin();
    }

    @OnCheckedChanged(R.id.chkEnableDisableLock)
    public void onCheckChangedChkEnableDisableLock(boolean isChecked) {
        clickChkEnableDisableLock();
    }

    @OnCheckedChanged(R.id.chkLockscreenShortcut)
    public void onCheckChangedChkLockscreenShortcut(boolean isChecked) {
        clickChkLockscreenShortcut();
    }


    @OnClick({R.id.relShareAppLayout,
            R.id.relSmartDualLayout,
            R.id.relLockNotificationLayout,
            R.id.relPersonalizeSymbolLayout,
            R.id.relEnableDisableLayout,
            R.id.relRateUs,
            R.id.relEnableDisableAdminLayout,
            R.id.relMoreAppLayout,
            R.id.relSensorLock,
            R.id.chkSensorLock

    })
    public void onClickView(View view) {
        // Each bound id maps to one helper. Both sensor ids go to clickRelEnableDisableSensor with
        // the id, because a tap on the box has already toggled it and a tap on the row has not.
        switch (view.getId()) {
            case R.id.relSmartDualLayout:
                clickSmartDualLayout();
                break;
            case R.id.relShareAppLayout:
                clickShareAppLayout();
                break;
            case R.id.relLockNotificationLayout:
                clickLockNotificationLayout();
                break;
            case R.id.relPersonalizeSymbolLayout:
                clickRelPersonalizeSymbolLayout();
                break;
            case R.id.relEnableDisableLayout:
                clickRelEnableDisableLayout();
                break;
            case R.id.relRateUs:
                clickRelRateUs();
                break;
            case R.id.relEnableDisableAdminLayout:
                clickRelEnableDisableAdminLayout();
                break;
            case R.id.relMoreAppLayout:
                clickRelMoreAppLayout();
                break;
            case R.id.relSensorLock:
                clickRelEnableDisableSensor(view.getId());
                break;
            case R.id.chkSensorLock:
                clickRelEnableDisableSensor(view.getId());
                break;
            default:
                break;

        }
    }

    private void clickRelMoreAppLayout() {
        // Opens the listing in any app that handles ACTION_VIEW. When no such app exists, the
        // ActivityNotFoundException becomes a toast instead of a crash.
        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(LockShowActivity.this, R.string.not_launch_market,
                    Toast.LENGTH_LONG).show();
        }
    }

    private void clickRelEnableDisableAdminLayout() {
        // Sets the box to the opposite of the live admin state, not the opposite of the box's own
        // state. The box's listener does the work: unchecking removes the admin, and checking
        // opens the dialog.
        if (mDPM.isAdminActive(mAdminName)) {
            chkEnableDeviceAdmin.setChecked(false);
        } else {
            chkEnableDeviceAdmin.setChecked(true);
        }
    }

    private void clickRelRateUs() {
        // Builds a market URI from this app's package name and uses the same toast fallback as the
        // more-apps row.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(LockShowActivity.this, R.string.not_launch_market,
                    Toast.LENGTH_LONG).show();
        }
    }

    private void clickRelEnableDisableLayout() {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        isFromNonTouch = false;
        // The off branch stops LockService directly. If the box was checked, setChecked(false)
        // also runs clickChkEnableDisableLock, which commits the same SWITCH_STATUS before this
        // method's own commit, unless its overlay check returns first.
        if (isSwitchOn) {
            isSwitchOn = false;
            editor.putBoolean(Global.SWITCH_STATUS, false);
            chkEnableDisableLock.setChecked(false);
            LockService.stop();
        } else {
            // showDialog does not block. The service is started and SWITCH_STATUS is set to true
            // whether or not the admin is ever granted. An unchecked box gets its dialog from the
            // check listener that setChecked fires.
            if (!mDPM.isAdminActive(mAdminName) && chkEnableDisableLock.isChecked())
                showDialog();
            isSwitchOn = true;
            editor.putBoolean(Global.SWITCH_STATUS, true);
            chkEnableDisableLock.setChecked(true);
            Intent intent = new Intent(this, LockService.class);
            startService(intent);
        }
        editor.commit();
    }

    private void activateDeviceAdmin() {
        // If admin is inactive but the box is already checked, setChecked(true) changes nothing
        // and no dialog opens. The toast shows either way.
        if (!mDPM.isAdminActive(mAdminName)) {
            chkEnableDeviceAdmin.setChecked(true);
            Toast.makeText(this, "Activating device admin", Toast.LENGTH_LONG).show();
        }
    }

    private void clickRelEnableDisableSensor(int id) {
        // For a tap on chkSensorLock, isChecked is already the new state. For a tap on the row,
        // the box is unchanged, so the branch inverts it. Example: box off and row tapped gives
        // the else-else path, which activates admin, stores IS_SENSOR true, checks the box and
        // starts ShakeToLockService.
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        if (id == chkSensorLock.getId())
            if (chkSensorLock.isChecked()) {
                activateDeviceAdmin();
                editor.putBoolean(Global.IS_SENSOR, true);
                Intent intent = new Intent(this, ShakeToLockService.class);
                startService(intent);

            } else {
                editor.putBoolean(Global.IS_SENSOR, false);
                ShakeToLockService.isStopByUser = true;
                ShakeToLockService.stop();
            }
        else {
            if (chkSensorLock.isChecked()) {
                editor.putBoolean(Global.IS_SENSOR, false);
                chkSensorLock.setChecked(false);
                ShakeToLockService.isStopByUser = true;
                ShakeToLockService.stop();
            } else {
                activateDeviceAdmin();
                editor.putBoolean(Global.IS_SENSOR, true);
                chkSensorLock.setChecked(true);
                Intent intent = new Intent(this, ShakeToLockService.class);
                startService(intent);
            }
        }
        editor.commit();
    }


    private void clickRelPersonalizeSymbolLayout() {
        // The icon picker opens only while the lock box is checked; otherwise the user gets a
        // toast asking them to enable the lock first.
        if (chkEnableDisableLock.isChecked()) {
            showIconDialog();
        } else {
            Toast.makeText(LockShowActivity.this, R.string.enable_lock_screen_first,
                    Toast.LENGTH_LONG).show();
        }
    }

    private void clickLockNotificationLayout() {
        editor = mySharedPreferences.edit();
        // Toggles on the stored IS_NOTIFICATION_ENABLED flag rather than on the box. When the box
        // changes, setChecked also runs clickChkLockscreenShortcut, which repeats the same
        // foreground or background call with id 4689 and commits the same value.
        if (!mySharedPreferences.getBoolean(Global.IS_NOTIFICATION_ENABLED, false)) {

            // Id 4689 is shared with clickChkLockscreenShortcut so that both paths show and remove
            // the same notification.
            notificationService.moveToForeground(4689, true);
            editor.putBoolean(Global.IS_NOTIFICATION_ENABLED, true);
            chkLockscreenShortcut.setChecked(true);
        } else {
            notificationService.moveToBackground(4689, true);
            editor.putBoolean(Global.IS_NOTIFICATION_ENABLED, false);
            chkLockscreenShortcut.setChecked(false);
        }

        editor.commit();
    }

    private void clickSmartDualLayout() {
        // Toggles the stored text value. setChecked then runs clickChkDualLock, which writes the
        // same value again whenever the box changes.
        if (dbAdapter.getSetting("is_dual_enable").equals("true")) {

            dbAdapter.updateSetting("is_dual_enable", "false");
            chkDualLock.setChecked(false);
        } else {
            dbAdapter.updateSetting("is_dual_enable", "true");
            chkDualLock.setChecked(true);
        }
    }

    private void clickShareAppLayout() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "APP NAME (Open it in Google Play Store to Download the Application)");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Crazy Lock : A fast and efficient way to lock screen" + " \n " + "https://play.google.com/store/apps/details?id=com.lorsarix.screenlock");
        // The chooser is shown on every share, even when only one app can handle the intent.
        startActivity(Intent.createChooser(sendIntent, "Share via"));

    }

    private void clickChkDualLock() {
        // Stores the text "true" or "false". Readers compare it with equals("true"), so any other
        // value counts as off.
        if (chkDualLock.isChecked()) {
            dbAdapter.updateSetting("is_dual_enable", "true");
        } else {
            dbAdapter.updateSetting("is_dual_enable", "false");
        }
    }

    private void clickChkEnableDeviceAdmin() {
        // Unchecking removes the admin at once. Checking only opens the dialog when admin is not
        // already active, and the grant itself arrives later in onActivityResult.
        if (chkEnableDeviceAdmin.isChecked()) {
            if (!mDPM.isAdminActive(mAdminName)) {
                showDialog();
            }
        } else {
            mDPM.removeActiveAdmin(mAdminName);
        }
    }

    private void clickChkEnableDisableLock() {
        // On API 23 and later, this returns before any edit when the overlay setting is null or
        // "false", and the box keeps the state the user gave it. Example: with "false" stored,
        // checking the box shows a toast, leaves SWITCH_STATUS unchanged and starts no service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permissionForOverlay = dbAdapter.getSetting("is_permission_for_overlay");
            if (permissionForOverlay == null || permissionForOverlay.equals("false")) {
                Toast.makeText(getApplicationContext(), R.string.no_permission_for_lock, Toast.LENGTH_LONG).show();
                return;
            }
        }
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        if (!chkEnableDisableLock.isChecked()) {
            isSwitchOn = false;
            editor.putBoolean(Global.SWITCH_STATUS, false);
            LockService.isStopByUser = true;
            LockService.stop();
        } else {
            // With admin inactive, only the dialog opens. isSwitchOn and SWITCH_STATUS are set
            // later by onActivityResult on RESULT_OK, so the commit below then writes nothing.
            if (!mDPM.isAdminActive(mAdminName))
                showDialog();
            else {
                isSwitchOn = true;
                editor.putBoolean(Global.SWITCH_STATUS, true);
                Intent intent = new Intent(this, LockService.class);
                startService(intent);
            }
        }

        editor.commit();
    }

    private void clickChkLockscreenShortcut() {
        // Box-driven version of clickLockNotificationLayout, using the same notification id and
        // the same preference key.
        editor = mySharedPreferences.edit();
        if (chkLockscreenShortcut.isChecked()) {
            notificationService.moveToForeground(4689, true);
            editor.putBoolean(Global.IS_NOTIFICATION_ENABLED, true);
        } else {
            notificationService.moveToBackground(4689, true);
            editor.putBoolean(Global.IS_NOTIFICATION_ENABLED, false);
        }
        editor.commit();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void checkDrawOverlayPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the permission is already held, no settings screen opens and no result arrives,
            // so nothing is stored under is_permission_for_overlay.
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }

    public void insertSetting() {
        // Inserts the "false" default only when the key reads as unset, so a stored choice is
        // kept.
        if (dbAdapter.getSetting("is_dual_enable").equals("null")) {
            dbAdapter.insertSetting("is_dual_enable", "false");
        }


    }

    private void setSwitch() {
        // Both branches set both boxes, and with listeners bound, each change runs that box's
        // handler. When the switch is on, any running LockService is stopped before it is started
        // again.
        if (mySharedPreferences.getBoolean(Global.SWITCH_STATUS, false)) {
            isSwitchOn = true;
            isFromNonTouch = false;
            chkEnableDisableLock.setChecked(true);
            chkEnableDeviceAdmin.setChecked(true);
            stopService(new Intent(this, LockService.class));
            Intent intent = new Intent(this, LockService.class);
            startService(intent);
        } else {
            isSwitchOn = false;
            isFromNonTouch = false;
            chkEnableDisableLock.setChecked(false);
            chkEnableDeviceAdmin.setChecked(false);
        }
    }

    private void setNotifcation() {
        // When the flag is true, setChecked(true) runs clickChkLockscreenShortcut, which calls
        // moveToForeground on each launch.
        if (mySharedPreferences.getBoolean(Global.IS_NOTIFICATION_ENABLED, false)) {
            chkLockscreenShortcut.setChecked(true);
        } else {
            chkLockscreenShortcut.setChecked(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the adapter opened in init; dbAdapter must not be used after this.
        dbAdapter.close();
    }

    public void activateAdmin() {

        // Opens the system device-admin screen with the explanation text. Its result comes back
        // with request code 1.
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                mAdminName);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getResources().getString(R.string.diable_app_discription));
        startActivityForResult(intent, 1);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // Reads the permission directly instead of trusting resultCode, and stores "true" or
            // "false" so that init and clickChkEnableDisableLock can check it.
            if (Settings.canDrawOverlays(this)) {
                dbAdapter.insertSetting("is_permission_for_overlay", "true");

            } else {
                dbAdapter.insertSetting("is_permission_for_overlay", "false");
                //permission denied
            }
        } else if (requestCode == 1) {
            // On a grant, sets isSwitchOn, SWITCH_STATUS and both boxes together and starts
            // LockService, so the screen and the stored state agree.
            if (resultCode == Activity.RESULT_OK) {
                editor = mySharedPreferences.edit();
                isSwitchOn = true;
                isFromNonTouch = false;
                editor.putBoolean(Global.SWITCH_STATUS, true);
                chkEnableDisableLock.setChecked(true);
                chkEnableDeviceAdmin.setChecked(true);
                Intent enableService = new Intent(this, LockService.class);
                startService(enableService);
                editor.commit();
                Toast.makeText(getApplicationContext(), "Registered As Admin", Toast.LENGTH_SHORT).show();
            } else {
                // On refusal, the rollback runs only if admin is still inactive. It unchecks both
                // boxes, stores SWITCH_STATUS false and stops LockService.
                if (!mDPM.isAdminActive(mAdminName)) {
                    editor = mySharedPreferences.edit();
                    isSwitchOn = false;
                    isFromNonTouch = false;
                    editor.putBoolean(Global.SWITCH_STATUS, false);
                    chkEnableDisableLock.setChecked(false);
                    chkEnableDeviceAdmin.setChecked(false);
                    LockService.stop();
                    editor.commit();
                    Toast.makeText(LockShowActivity.this, R.string.enabled_devicemanager,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void showIconDialog() {


        // Creates a new Dialog and a new IconAdapter on each call, built from iconArrayList, which
        // setAdapter fills during init.
        final Dialog dialog = new Dialog(this, R.style.LightTheme);
        dialog.setContentView(R.layout.icon_choose_dialog);
        dialog.setCancelable(true);

        RecyclerView recyclerView = (RecyclerView) dialog
                .findViewById(R.id.icon_listview);
        Button btnCancel = (Button) dialog
                .findViewById(R.id.cancel);
        View imgGallery = dialog.findViewById(R.id.imgGallery);
        imgGallery.setOnClickListener(imgGalleryOnClickListener);
        adapter = new IconAdapter(this, iconArrayList);
        // Four columns, so the 68 icons from setAdapter fill 17 rows.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();

    }


    /**
     * Replaced by setAdapter and again by each showIconDialog call.
     */
    IconAdapter adapter;

    public void setAdapter() {
        // The order of the adds is the grid's display order. The first nine icons take labels from
        // string resources and the rest have empty labels. _1 is also the default icon stored in
        // init.
        Resources resource = getResources();
        iconArrayList = new ArrayList<Icon>();

        iconArrayList.add(new Icon(R.drawable._1, resource.getString(R.string.my_icon_1)));
        iconArrayList.add(new Icon(R.drawable._2, resource.getString(R.string.my_icon_2)));
        iconArrayList.add(new Icon(R.drawable._3, resource.getString(R.string.my_icon_3)));
        iconArrayList.add(new Icon(R.drawable._4, resource.getString(R.string.my_icon_4)));
        iconArrayList.add(new Icon(R.drawable._5, resource.getString(R.string.my_icon_5)));
        iconArrayList.add(new Icon(R.drawable._6, resource.getString(R.string.my_icon_6)));
        iconArrayList.add(new Icon(R.drawable._7, resource.getString(R.string.my_icon_7)));
        iconArrayList.add(new Icon(R.drawable._8, resource.getString(R.string.my_icon_8)));
        iconArrayList.add(new Icon(R.drawable._9, resource.getString(R.string.my_icon_9)));
        iconArrayList.add(new Icon(R.drawable.img_10, ""));
        iconArrayList.add(new Icon(R.drawable.img_2, ""));
        iconArrayList.add(new Icon(R.drawable.img_3, ""));
        iconArrayList.add(new Icon(R.drawable.img_4, ""));
        iconArrayList.add(new Icon(R.drawable.img_5, ""));
        iconArrayList.add(new Icon(R.drawable.img_6, ""));
        iconArrayList.add(new Icon(R.drawable.img_7, ""));
        iconArrayList.add(new Icon(R.drawable.img_9, ""));
        iconArrayList.add(new Icon(R.drawable.img_1, ""));
        iconArrayList.add(new Icon(R.drawable.ic_1, ""));
        iconArrayList.add(new Icon(R.drawable.ic_2, ""));
        iconArrayList.add(new Icon(R.drawable.ic_3, ""));
        iconArrayList.add(new Icon(R.drawable.ic_4, ""));
        iconArrayList.add(new Icon(R.drawable.ic_5, ""));
        iconArrayList.add(new Icon(R.drawable.ic_6, ""));
        iconArrayList.add(new Icon(R.drawable.ic_7, ""));
        iconArrayList.add(new Icon(R.drawable.ic_8, ""));
        iconArrayList.add(new Icon(R.drawable.ic_9, ""));
        iconArrayList.add(new Icon(R.drawable.ic_10, ""));
        iconArrayList.add(new Icon(R.drawable.ic_11, ""));
        iconArrayList.add(new Icon(R.drawable.ic_12, ""));
        iconArrayList.add(new Icon(R.drawable.ic_13, ""));
        iconArrayList.add(new Icon(R.drawable.ic_14, ""));
        iconArrayList.add(new Icon(R.drawable.ic_15, ""));
        iconArrayList.add(new Icon(R.drawable.ic_16, ""));
        iconArrayList.add(new Icon(R.drawable.ic_17, ""));
        iconArrayList.add(new Icon(R.drawable.ic_18, ""));
        iconArrayList.add(new Icon(R.drawable.ic_19, ""));
        iconArrayList.add(new Icon(R.drawable.ic_20, ""));
        iconArrayList.add(new Icon(R.drawable.ic_21, ""));
        iconArrayList.add(new Icon(R.drawable.ic_22, ""));
        iconArrayList.add(new Icon(R.drawable.ic_23, ""));
        iconArrayList.add(new Icon(R.drawable.ic_24, ""));
        iconArrayList.add(new Icon(R.drawable.ic_25, ""));
        iconArrayList.add(new Icon(R.drawable.ic_26, ""));
        iconArrayList.add(new Icon(R.drawable.ic_27, ""));
        iconArrayList.add(new Icon(R.drawable.ic_28, ""));
        iconArrayList.add(new Icon(R.drawable.ic_29, ""));
        iconArrayList.add(new Icon(R.drawable.ic_30, ""));
        iconArrayList.add(new Icon(R.drawable.ic_31, ""));
        iconArrayList.add(new Icon(R.drawable.ic_32, ""));
        iconArrayList.add(new Icon(R.drawable.ic_33, ""));
        iconArrayList.add(new Icon(R.drawable.ic_34, ""));
        iconArrayList.add(new Icon(R.drawable.ic_35, ""));
        iconArrayList.add(new Icon(R.drawable.ic_36, ""));
        iconArrayList.add(new Icon(R.drawable.ic_37, ""));
        iconArrayList.add(new Icon(R.drawable.ic_38, ""));
        iconArrayList.add(new Icon(R.drawable.ic_39, ""));
        iconArrayList.add(new Icon(R.drawable.ic_40, ""));
        iconArrayList.add(new Icon(R.drawable.ic_41, ""));
        iconArrayList.add(new Icon(R.drawable.ic_42, ""));
        iconArrayList.add(new Icon(R.drawable.ic_43, ""));
        iconArrayList.add(new Icon(R.drawable.ic_44, ""));
        iconArrayList.add(new Icon(R.drawable.ic_45, ""));
        iconArrayList.add(new Icon(R.drawable.ic_46, ""));
        iconArrayList.add(new Icon(R.drawable.ic_47, ""));
        iconArrayList.add(new Icon(R.drawable.ic_48, ""));
        iconArrayList.add(new Icon(R.drawable.ic_49, ""));
        iconArrayList.add(new Icon(R.drawable.ic_50, ""));


        adapter = new IconAdapter(this, iconArrayList);
    }


    /**
     * Opens ChooseLockActivity and leaves the icon dialog open behind it.
     */
    private View.OnClickListener imgGalleryOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LockShowActivity.this, ChooseLockActivity.class);
            startActivity(intent);
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    public void showDialog() {

        AlertDialog.Builder builder;
        // Uses the Material alert theme on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Device Administrator permission")
                .setMessage("By Enabling Device Administrator permission application able to lock device. Permission is required for allowing application to lock the device using our smart lock icon and shake gesture.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    // Yes opens the system admin screen. No unchecks the admin box, and that box's
                    // listener then calls removeActiveAdmin. Dismissing the dialog with back runs
                    // neither button, so the box stays checked.
                    public void onClick(DialogInterface dialog, int which) {
                       activateAdmin();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        chkEnableDeviceAdmin.setChecked(false);
                    }
                })
                .setIcon(R.drawable.ic_launcher)
                .show();


    }


}
