/*
 * Connects the btnDeactivate view of a UserProfileEditActivity to its onClickDeactivate method
 * through a debouncing click listener, and disconnects it again on unbind. unbind may be called
 * only once; a second call throws.
 */
package com.talralix.pickit.user;

import android.view.View;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class UserProfileEditActivity_ViewBinding implements Unbinder {
  private UserProfileEditActivity target;

  private View deactivateView;

  public UserProfileEditActivity_ViewBinding(UserProfileEditActivity activity) {
    // Uses the window's decor view as the root for the view lookup.
    this(activity, activity.getWindow().getDecorView());
  }

  public UserProfileEditActivity_ViewBinding(final UserProfileEditActivity activity, View source) {
    this.target = activity;

    View view;
    // Butter Knife's findRequiredView throws when the id is absent; the text names the bound
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.btnDeactivate, "method 'onClickDeactivate'");
    deactivateView = view;
    // The debouncing listener filters rapid repeat taps, so a double tap does not open the
    // confirmation dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClickDeactivate();
      }
    });
  }

  @Override
  public void unbind() {
    UserProfileEditActivity target = this.target;
    // The target is cleared here, so a second unbind hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    deactivateView.setOnClickListener(null);
    deactivateView = null;
  }
}
