/*
 * Binds LockShowActivity's views to its fields and handler methods, in the form of a generated
 * ButterKnife binder. bind finds fourteen views by id through the Finder and stores the five check
 * boxes in the activity's fields. Four boxes get check-change listeners that call one activity
 * handler each. chkSensorLock and nine layout rows get click listeners, and all of them call
 * onClickView, which dispatches on the view id. unbind clears only the five field references; the
 * listeners set in bind stay on the views.
 */
package com.lorsarix.screenlock.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorsarix.screenlock.R;

/**
 * Generic in T, so one binder serves LockShowActivity and any subclass of it. Fields and handlers
 * are assigned and called directly, so the activity must keep them non-private.
 */
public class LockShowActivity$$ViewBinder<T extends com.lorsarix.screenlock.ui.LockShowActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is missing from the layout.
    // The description string names the field and the method in that error, so it should be updated
    // whenever either of them is renamed.
    view = finder.findRequiredView(source, R.id.chkLockscreenShortcut, "field 'chkLockscreenShortcut' and method 'onCheckChangedChkLockscreenShortcut'");
    // castView assigns the found view to the CheckBox field, checking the view against the field's
    // type as it does so.
    target.chkLockscreenShortcut = finder.castView(view, R.id.chkLockscreenShortcut, "field 'chkLockscreenShortcut'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          // Only the new checked state is forwarded and the button argument is dropped; the
          // activity's handler reads the box again itself.
          target.onCheckChangedChkLockscreenShortcut(isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.chkEnableDisableLock, "field 'chkEnableDisableLock' and method 'onCheckChangedChkEnableDisableLock'");
    target.chkEnableDisableLock = finder.castView(view, R.id.chkEnableDisableLock, "field 'chkEnableDisableLock'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          target.onCheckChangedChkEnableDisableLock(isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.chkDualLock, "field 'chkDualLock' and method 'onCheckChangedDualLock'");
    target.chkDualLock = finder.castView(view, R.id.chkDualLock, "field 'chkDualLock'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          target.onCheckChangedDualLock(isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.chkEnableDeviceAdmin, "field 'chkEnableDeviceAdmin' and method 'onCheckChangedChkEnableDeviceAdmin'");
    target.chkEnableDeviceAdmin = finder.castView(view, R.id.chkEnableDeviceAdmin, "field 'chkEnableDeviceAdmin'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          target.onCheckChangedChkEnableDeviceAdmin(isChecked);
        }
      });
    // chkSensorLock gets a click listener instead of a check-change listener. A setChecked call
    // from code therefore runs no handler for it, and only a real tap reaches onClickView.
    view = finder.findRequiredView(source, R.id.chkSensorLock, "field 'chkSensorLock' and method 'onClickView'");
    target.chkSensorLock = finder.castView(view, R.id.chkSensorLock, "field 'chkSensorLock'");
    // The debouncing listener ignores further clicks until the re-enable it posts after a click
    // has run, so a rapid double tap on any bound view runs the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickView(v);
        }
      });
    // The rows from here on are looked up only to attach a click listener. No field holds them, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.relShareAppLayout, "method 'onClickView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickView(v);
        }
      });
    view = finder.findRequiredView(source, R.id.relSmartDualLayout, "method 'onClickView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickView(v);
        }
      });
    view = finder.findRequiredView(source, R.id.relLockNotificationLayout, "method 'onClickView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickView(v);
        }
      });
    view = finder.findRequiredView(source, R.id.relPersonalizeSymbolLayout, "method 'onClickView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickView(v);
        }
      });
    view = finder.findRequiredView(source, R.id.relEnableDisableLayout, "method 'onClickView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickView(v);
        }
      });
    view = finder.findRequiredView(source, R.id.relRateUs, "method 'onClickView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickView(v);
        }
      });
    view = finder.findRequiredView(source, R.id.relEnableDisableAdminLayout, "method 'onClickView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickView(v);
        }
      });
    view = finder.findRequiredView(source, R.id.relMoreAppLayout, "method 'onClickView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickView(v);
        }
      });
    // The relSensorLock row and chkSensorLock share onClickView, and the activity tells them apart
    // by id.
    view = finder.findRequiredView(source, R.id.relSensorLock, "method 'onClickView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickView(v);
        }
      });
  }

  /**
   * Nulls only the five check-box fields and leaves every listener attached.
   */
  @Override public void unbind(T target) {
    target.chkLockscreenShortcut = null;
    target.chkEnableDisableLock = null;
    target.chkDualLock = null;
    target.chkEnableDeviceAdmin = null;
    target.chkSensorLock = null;
  }
}
