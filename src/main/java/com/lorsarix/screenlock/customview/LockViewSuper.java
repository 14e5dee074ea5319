/*
 * Base for a view that lives in its own window added through the WindowManager. The constructor
 * stores preferences and the layout id, then load inflates the layout, builds window parameters
 * from the saved position and adds the window hidden, and refresh makes it visible. Subclasses
 * hook in through onInflateView, onSetupLayoutParams, refreshViews, getLayoutGravity, isVisible
 * and onVisibilityToChange. refreshLayout re-inflates the content and reapplies parameters, and
 * destory removes the window.
 */
package com.lorsarix.screenlock.customview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorsarix.screenlock.R;
import com.lorsarix.screenlock.backgroundservice.LockService;
import com.lorsarix.screenlock.keyinterfaces.Global;

abstract public class LockViewSuper extends RelativeLayout {

    private int layoutResId;

    private int notificationId = 0;
    protected WindowManager.LayoutParams layoutParams;
    SharedPreferences preferences;
    ImageView icone;


    /**
     * getService casts the context back to LockService; preferences are assigned before load
     * because setupLayoutParams reads them.
     */
    public LockViewSuper(LockService context, int layoutResId, int notificationId, SharedPreferences perfernece) {
        super(context);
        preferences=perfernece;
        this.layoutResId = layoutResId;
        this.notificationId = notificationId;

        load();
    }

    public LockService getService() {
        return (LockService) getContext();
    }

    private void setupLayoutParams() {
        // TYPE_PHONE floats above other apps; NOT_TOUCH_MODAL passes touches outside the view to
        // windows behind, and NOT_FOCUSABLE keeps key input away.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
        int orientation=getResources().getConfiguration().orientation;


        // In landscape the two stored keys are read crosswise, last_height into x and last_width
        // into y; other orientations keep x and y at their zero defaults.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:// currently portrait
                //add icon in last location
                layoutParams.x = preferences.getInt("last_width",0);
                layoutParams.y = preferences.getInt("last_height",0);
                Global.x =preferences.getInt("last_width",0);
                Global.y = preferences.getInt("last_height",0);

                break;
            case Configuration.ORIENTATION_LANDSCAPE: //currently landscape
                //add icon in last location
                layoutParams.x = preferences.getInt("last_height",0);
                layoutParams.y = preferences.getInt("last_width",0);
                Global.x =preferences.getInt("last_height",0);
                Global.y = preferences.getInt("last_width",0);
                break;
        }

        // TOP|LEFT gravity makes x and y offsets from the top-left corner of the screen, which the
        // edge snapping in LockView relies on.
        layoutParams.gravity = getLayoutGravity();
        onSetupLayoutParams();
    }

    private void inflateView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates straight into this layout, then lets the subclass bind its child views.
        inflater.inflate(layoutResId, this);

        onInflateView();
    }

    /**
     * Drag and snap code passes the params to apply; the children are removed and re-inflated
     * first, so onInflateView rebinds LockView.icone to the new image view.
     */
    public void refreshLayout(WindowManager.LayoutParams layoutParams) {
        if (isVisible()) {

            removeAllViews();
            inflateView();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.updateViewLayout(this, layoutParams);
            refresh();

            //case use when update service. return to previous icon that user choose
            icone=(ImageView)findViewById(R.id.icone);
            SharedPreferences preferences=getContext().getSharedPreferences("my_prefrenceses",Context.MODE_PRIVATE);
            // Inflation resets the image to the layout's own source, so this repeats LockView's
            // lookup: -1 selects the USER_ICON bitmap, with _1 as the fallback.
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
    }

    /**
     * Keeps the stored layoutParams and lets onSetupLayoutParams adjust them before the window is
     * updated.
     */
    public void refreshLayout() {
        if (isVisible()) {

            removeAllViews();
            inflateView();
            onSetupLayoutParams();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.updateViewLayout(this, layoutParams);
            refresh();
        }
    }

    protected void addView() {

        setupLayoutParams();

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        wm.addView(this, layoutParams);

        // Calls the super method directly, bypassing the setVisibility override, so the window
        // starts hidden until refresh shows it.
        super.setVisibility(GONE);


    }

    protected void load() {

        inflateView();
        addView();
        refresh();
    }

    protected void unload() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.removeView(this);

        removeAllViews();
    }

    /**
     * unload removes the window and the children; load then inflates again, recomputes the params
     * from preferences and adds a new window.
     */
    protected void reload() {
        unload();
        load();
    }

    public void destory() {

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        wm.removeView(this);


    }

    public void refresh() {

        // isVisible returns true here, so unless a subclass overrides it, refresh makes the view
        // visible and calls refreshViews.
        if (!isVisible()) {
            setVisibility(GONE);

        } else {
            setVisibility(VISIBLE);
            refreshViews();
        }

    }

    protected void hide() {
        super.setVisibility(GONE);

    }

    protected void show() {
        super.setVisibility(VISIBLE);
    }

    @Override
    public void setVisibility(int value) {
        // Skips the call when the visibility already has the requested value or
        // onVisibilityToChange refuses it.
        if (getVisibility() != value && onVisibilityToChange(value)) {

            super.setVisibility(value);
        }
    }

    protected int getLeftOnScreen() {
        int[] location = new int[2];

        getLocationOnScreen(location);

        return location[0];
    }

    protected int getTopOnScreen() {
        int[] location = new int[2];

        getLocationOnScreen(location);

        return location[1];
    }

    protected boolean onVisibilityToChange(int visibility) {
        return true;
    }

    protected boolean showNotificationHidden() {
        return true;
    }

    protected View animationView() {
        return this;
    }


    protected boolean isInside(View praOutsideView, int praX, int praY) {
        return true;
    }

    protected void onInflateView() {

    }

    protected void refreshViews() {

    }

    protected void onSetupLayoutParams() {

    }


    public int getLayoutGravity() {
        return Gravity.TOP | Gravity.LEFT;
    }

    public boolean isVisible() {
        return true;
    }

}
