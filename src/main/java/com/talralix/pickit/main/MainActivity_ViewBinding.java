/*
 * Connects MainActivity's view fields to the views with matching ids under a source view, using
 * the activity's window decor view when none is given. The charge button gets a debounced click
 * listener that calls chargeBtnClicked on the activity. unbind reverses this by nulling every
 * bound field and removing that listener. It may run only once per binding, and a second call
 * throws IllegalStateException.
 */
package com.talralix.pickit.main;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talralix.pickit.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so unbind can remove the click listener after the field on the activity has been cleared.
   */
  private View chargeButtonView;

  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the root of the whole window, so every id below is searched in the full
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Each required lookup throws with the quoted description when the id is missing from source.
    // A layout without one of these views therefore fails here rather than later with a null
    // field.
    target.btnMy = Utils.findRequiredView(source, R.id.profile, "field 'btnMy'");
    target.bottomNavView = Utils.findRequiredViewAsType(source, R.id.bottomNavView, "field 'bottomNavView'", BottomNavigationView.class);
    View view;
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.btnCharge, "field 'btnCharge' and method 'chargeBtnClicked'");
    target.btnCharge = Utils.castView(view, R.id.btnCharge, "field 'btnCharge'", LinearLayout.class);
    chargeButtonView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not call chargeBtnClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chargeBtnClicked();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.frameLayoutSignupTop = Utils.findRequiredViewAsType(source, R.id.frameLayoutSignupTop, "field 'frameLayoutSignupTop'", FrameLayout.class);
    target.frameLayoutSignupBottom = Utils.findRequiredViewAsType(source, R.id.frameLayoutSignupBottom, "field 'frameLayoutSignupBottom'", ConstraintLayout.class);
    target.btnSignupClose = Utils.findRequiredViewAsType(source, R.id.btnSignupClose, "field 'btnSignupClose'", Button.class);
    target.btnSignup = Utils.findRequiredViewAsType(source, R.id.btnOpenSignup, "field 'btnSignup'", Button.class);
    target.viewTransparent = Utils.findRequiredView(source, R.id.viewTransparent, "field 'viewTransparent'");
    target.frameLayoutSignupShortTop = Utils.findRequiredViewAsType(source, R.id.frameLayoutSignupShortTop, "field 'frameLayoutSignupShortTop'", FrameLayout.class);
    target.btnSignupDismiss = Utils.findRequiredViewAsType(source, R.id.btnSignupDismiss, "field 'btnSignupDismiss'", ImageButton.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnMy = null;
    target.bottomNavView = null;
    target.btnCharge = null;
    target.toolbar = null;
    target.frameLayoutSignupTop = null;
    target.frameLayoutSignupBottom = null;
    target.btnSignupClose = null;
    target.btnSignup = null;
    target.viewTransparent = null;
    target.frameLayoutSignupShortTop = null;
    target.btnSignupDismiss = null;

    // Removing the listener stops the view from calling back into the activity after unbinding.
    chargeButtonView.setOnClickListener(null);
    chargeButtonView = null;
  }
}
