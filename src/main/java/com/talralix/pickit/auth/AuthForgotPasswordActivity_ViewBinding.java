/*
 * Connects AuthForgotPasswordActivity's views to its fields and click methods. The constructor
 * looks up the email field and the submit button in the given root view, stores them on the
 * activity, and attaches debouncing click listeners that call onClickSubmit and onClickBack. The
 * back button is kept only here, for its listener. unbind undoes all of this once, and a second
 * call throws IllegalStateException.
 */
package com.talralix.pickit.auth;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AuthForgotPasswordActivity_ViewBinding implements Unbinder {
  private AuthForgotPasswordActivity target;

  private View viewBtnSubmit;

  private View viewBtnBack;

  public AuthForgotPasswordActivity_ViewBinding(AuthForgotPasswordActivity target) {
    // The window's decor view is used as the root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public AuthForgotPasswordActivity_ViewBinding(final AuthForgotPasswordActivity target,
      View source) {
    this.target = target;

    View view;
    // Fails if the id is missing from source or has the wrong type, and the quoted text names the
    // field in the error.
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.editEmail, "field 'editEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onClickSubmit'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    viewBtnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSubmit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClickBack'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    AuthForgotPasswordActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editEmail = null;
    target.btnSubmit = null;

    // Removing the listeners drops their references to the activity.
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
