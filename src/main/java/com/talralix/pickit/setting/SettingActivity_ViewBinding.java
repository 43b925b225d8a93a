/*
 * Connects SettingActivity's annotated fields and handlers to the views of a layout. The
 * constructor looks up each id under a root view, stores the views in the activity's fields and
 * attaches listeners that forward events to the activity's methods. The views that carry listeners
 * are also kept in this object's own fields. unbind undoes all of this once, detaching the
 * listeners and clearing the references to the views and to the activity.
 */
package com.talralix.pickit.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private SettingActivity target;

  /**
   * This and the view fields below are kept only so unbind can remove listeners from the same view
   * objects they were attached to.
   */
  private View notificationSwitch;

  private View btnEditProfile;

  private View btnPurchaseHistory;

  private View btnContactUs;

  private View btnGdprContact;

  private View btnTermsOfService;

  private View btnPrivacy;

  private View btnSend;

  private View btnLogout;

  private View btnClose;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Without an explicit root, lookups run from the window's decor view, so setContentView must
    // already have been called.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method that need this view, for the error
    // findRequiredView raises when the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.switchNotification, "field 'switchNotification' and method 'notificationSwitchChanged'");
    // castView checks that the found view is a Switch before storing it in the activity.
    target.switchNotification = Utils.castView(view, R.id.switchNotification, "field 'switchNotification'", Switch.class);
    notificationSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.notificationSwitchChanged(p1);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutVerifyEmail, "field 'layoutVerifyEmail'");
    target.layoutVerifyEmail = view;
    view = Utils.findRequiredView(source, R.id.btnEditProfile, "method 'onClickBtnEditProfile'");
    btnEditProfile = view;
    // DebouncingOnClickListener drops clicks that come too soon after a previous one, so a double
    // tap does not open two screens or start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnEditProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPurchaseHistory, "method 'onClickBtnPurchaseHistory'");
    btnPurchaseHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnPurchaseHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnContactUs, "method 'onClickBtnContactUs'");
    btnContactUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnContactUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGdprContact, "method 'onClickGdprContact'");
    btnGdprContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGdprContact();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTermsOfService, "method 'onClickTermsOfService'");
    btnTermsOfService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTermsOfService();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPrivacy, "method 'onClickPrivacy'");
    btnPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrivacy();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSend, "method 'onClickSend'");
    btnSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSend();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogout, "method 'onClickLogout'");
    btnLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onClickClose'");
    btnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind is rejected, because the view fields are already null and the listener
    // removals below would hit null references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields means the activity no longer holds the views after unbinding.
    target.switchNotification = null;
    target.toolbarTitle = null;
    target.layoutVerifyEmail = null;

    ((CompoundButton) notificationSwitch).setOnCheckedChangeListener(null);
    notificationSwitch = null;
    btnEditProfile.setOnClickListener(null);
    btnEditProfile = null;
    btnPurchaseHistory.setOnClickListener(null);
    btnPurchaseHistory = null;
    btnContactUs.setOnClickListener(null);
    btnContactUs = null;
    btnGdprContact.setOnClickListener(null);
    btnGdprContact = null;
    btnTermsOfService.setOnClickListener(null);
    btnTermsOfService = null;
    btnPrivacy.setOnClickListener(null);
    btnPrivacy = null;
    btnSend.setOnClickListener(null);
    btnSend = null;
    btnLogout.setOnClickListener(null);
    btnLogout = null;
    btnClose.setOnClickListener(null);
    btnClose = null;
  }
}
