/*
 * Floating lock button drawn over other apps: a tap locks the screen through the device policy
 * manager, and a drag moves it. Releasing a drag snaps it to the nearer side edge with a damped
 * bounce. LockViewSuper inflates the layout and places the window. This class binds the chosen
 * icon, dims it after idle time, handles touches and saves the release position so the next
 * overlay reopens there.
 */
package com.lorsarix.screenlock.customview;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorsarix.screenlock.R;
import com.lorsarix.screenlock.backgroundservice.LockService;
import com.lorsarix.screenlock.database.DbAdapter;
import com.lorsarix.screenlock.keyinterfaces.Global;
import com.lorsarix.screenlock.ui.LockShowActivity;
import com.lorsarix.screenlock.utility.MyAdmin;

@SuppressLint("NewApi")
public class LockView extends LockViewSuper implements View.OnTouchListener {
    private int fromX, fromY;

    private Animation animation;

    long down_time;
    long move_time;
    /**
     * Reassigned by onInflateView at each inflation, so IconAdapter and the dimming timer reach
     * the image in the latest layout.
     */
    public static ImageView icone;

    boolean is_move=false;

    SharedPreferences preferences;
    Context context;
    ComponentName mAdminName;
    DevicePolicyManager mDPM;


    /**
     * The super constructor inflates the layout, calls onInflateView and adds the window before
     * the fields below are assigned, so onInflateView must not use context, preferences or mDPM.
     */
    public LockView(LockService service, Context context, SharedPreferences preferences) {
        super(service, R.layout.overlay, 1,preferences);
        this.context=context;
        this.preferences=preferences;
        mDPM=(DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        mAdminName=new ComponentName(context, MyAdmin.class);
        startHanlder();
        // DEFAULT_ICON holds a drawable id, or -1 for a user image stored as a string under
        // USER_ICON; if that string is missing or does not decode, the built-in _1 drawable is
        // shown.
        int queryIcon=preferences.getInt(Global.DEFAULT_ICON,R.drawable._1);
        if (queryIcon==-1){
            String queryStringIcon=preferences.getString(Global.USER_ICON,null);
            Bitmap bitmap=null;
            if (queryStringIcon!=null){
                bitmap=Global.getBitmapFromString(queryStringIcon);
            }
            if (bitmap==null){
                icone.setImageResource(R.drawable._1);
            }else {
                icone.setImageBitmap(bitmap);
            }


        }else {
            icone.setImageResource(queryIcon);
        }

    }

    @Override
    protected void onInflateView() {
        icone = (ImageView) findViewById(R.id.icone);
        setOnTouchListener(this);

    }


    /**
     * Called on release after a drag: updates the Global screen size for the orientation, starts a
     * snap animation if the icon lies strictly between the edges, then clamps the position.
     */
    private void setPosition() {

        preferences=context.getSharedPreferences("my_prefrenceses",Context.MODE_PRIVATE);

        // set screen size according to orientation
        switch (context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:// currently portrait
                Global.screen_width=preferences.getInt("width",0);
                Global.screen_height=preferences.getInt("height",0);
                break;
            // In landscape the saved width and height are read crosswise; other orientation values
            // leave the globals as they were.
            case Configuration.ORIENTATION_LANDSCAPE: //currently landscape
                Global.screen_width=preferences.getInt("height",0);
                Global.screen_height=preferences.getInt("width",0);
                break;
        }
        fromX = layoutParams.x;
        fromY = layoutParams.y;
        if (layoutParams.x > 0 && layoutParams.x < Global.screen_width - icone.getWidth()) {
            // The icon's midpoint decides the side: with screen_width 1080 and icon width 100, an
            // x below 490 snaps left and 490 or more snaps right.
            if (layoutParams.x < (Global.screen_width / 2) - (icone.getWidth() / 2)) {
                int toX = layoutParams.x;
                CountDownTimer animation = new CountDownTimer(500, 5) {
                    WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) getLayoutParams();

                    @Override
                    public void onTick(long l) {
                        long elapsedTime=500-l;
                        long time = elapsedTime / 5;
                        // With toX 300, step 0 gives 300 and step 10 gives about 300 * 0.577 *
                        // 0.697 = 121, so the icon falls toward x 0 with a small overshoot past
                        // it.
                        final int newX = (int) bounceValue(time, toX);
                        mParams.x = newX;

                        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                        wm.updateViewLayout(LockView.this, mParams);
                    }

                    @Override
                    public void onFinish() {
                        mParams.x = 0;
                        layoutParams.x = 0;
                        refreshLayout(mParams);
                        startHanlder();
                    }
                };
                animation.start();

            } else {
                CountDownTimer antimation = new CountDownTimer(500, 5) {
                    WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) getLayoutParams();
                     @Override
                    public void onTick(long l) {
                        long elapsedTime=500-l;
                        long time = elapsedTime / 5;
                        // Offsets the right resting spot, screen_width minus the view width, by a
                        // damped term scaled by the current layoutParams.x, which shrinks to
                        // nearly zero by the last tick.
                        int newX = Global.screen_width + (int) bounceValue(time, LockView.this.layoutParams.x) - getWidth();
                        mParams.x = newX;

                        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                        wm.updateViewLayout(LockView.this, mParams);
                    }

                    @Override
                    public void onFinish() {

                        mParams.x = Global.screen_width-getWidth();
                        layoutParams.x = Global.screen_width -getWidth();
                        refreshLayout(mParams);


                        startHanlder();


                    }
                };
                antimation.start();

            }

        }


        // These clamps run right after the animation starts, not after it ends, and they use
        // icone_width for the vertical bound as well.
        if (layoutParams.x <= 0) {
            layoutParams.x=0;
        }
        if (layoutParams.y <= 0) {
            layoutParams.y=0;
        }
        if (layoutParams.x >=Global.screen_width) {
            layoutParams.x =Global.screen_width-Global.icone_width;
        }
        if (layoutParams.y >= Global.screen_height) {
            layoutParams.y=Global.screen_height-Global.icone_width;
        }
    }

    // damped oscillation used for the snap-to-edge animation
    private double bounceValue(long step, long scale) {
        // The amplitude decays by e^-0.055 per step while the cosine has a period of about 78.5
        // steps; at step 100 the result is about 0.004 times cos(8), close to zero.
        return scale * Math.exp(-0.055 * step) * Math.cos(0.08 * step);
    }

    /**
     * Its Handler needs a looper on the calling thread; after 5 seconds the icon drops to 70
     * percent opacity, which ACTION_DOWN restores to full.
     */
    public static void startHanlder() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    icone.setAlpha(0.7f);
                }
            }
        }, 5000);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    icone.setAlpha(1.0f);
                }
                Global.icone_width=icone.getWidth();
                is_move=false;

                down_time=System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                if (is_move){
                    setPosition();

                }else {
                    Global.x=layoutParams.x;
                    Global.y=layoutParams.y;
                    lockScreen();
                }
                // Saved on every release under last_width and last_height, which hold x and y; for
                // a drag this is the clamped release position, because the snap animation finishes
                // later.
                SharedPreferences.Editor editor=preferences.edit();
                editor.putInt("last_width",layoutParams.x);
                editor.putInt("last_height",layoutParams.y);
                editor.commit();
                break;
            case MotionEvent.ACTION_MOVE:

                move_time=System.currentTimeMillis();

                // Moves within the first 100 ms after the press are ignored, so a short tap with
                // slight jitter still locks, and a press held still longer also stays a tap.
                if ((move_time-down_time)>100.0){
                    is_move=true;
                    layoutParams.x= (int) motionEvent.getRawX()-50;
                    layoutParams.y= (int) motionEvent.getRawY()-50;

                    refreshLayout(layoutParams);

                }
                break;
            default:
                break;
        }

        return is_move;
    }
    /**
     * Without active admin rights it asks for them through LockShowActivity and a toast; otherwise
     * it locks now, and once more after one second when the is_dual_enable setting is the string
     * true.
     */
    private void lockScreen() {
        if (!mDPM.isAdminActive(mAdminName)) {
            Intent intent = new Intent(getContext(), LockShowActivity.class);
            intent.putExtra("active_device_admin", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
            Toast.makeText(context, R.string.enabled_devicemanager, Toast.LENGTH_LONG).show();
        } else {
            DbAdapter dbAdapter = new DbAdapter(context);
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
            mDPM.lockNow();
        }

    }
    @Override
    protected void refreshViews() {

    }


}
