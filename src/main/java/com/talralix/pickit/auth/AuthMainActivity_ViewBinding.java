/*
 * Connects AuthMainActivity's views to its fields and click methods. In the source view it finds
 * the sign-in text, the terms text, and the sign-up and Facebook buttons. It stores the two text
 * views on the activity and attaches debouncing click listeners that call onClickLogin,
 * onClickSignUp and onClickFacebook. The sign-in text is both a field and a click target, so a
 * single lookup serves both. unbind clears the fields and listeners once, and a second call throws
 * IllegalStateException.
 */
package com.talralix.pickit.auth;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AuthMainActivity_ViewBinding implements Unbinder {
  private AuthMainActivity target;

  private View viewTextViewLogin;

  private View viewBtnSignUp;

  private View viewBtnFacebook;

  public AuthMainActivity_ViewBinding(AuthMainActivity target) {
    // The decor view is used as the root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public AuthMainActivity_ViewBinding(final AuthMainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.textViewLogin, "field 'textViewLogin' and method 'onClickLogin'");
    target.textViewLogin = Utils.castView(view, R.id.textViewLogin, "field 'textViewLogin'", TextView.class);
    viewTextViewLogin = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not open the
    // sign-in screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLogin();
      }
    });
    // The terms text gets no click method here; its links come from the ClickableSpans the
    // activity sets.
    target.textViewTermsAndServices = Utils.findRequiredViewAsType(source, R.id.textViewTermsAndServices, "field 'textViewTermsAndServices'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSignUp, "method 'onClickSignUp'");
    viewBtnSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSignUp();
      }
    });
    // The Facebook button is kept only for its listener; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.btnFacebook, "method 'onClickFacebook'");
    viewBtnFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFacebook();
      }
    });
  }

  @Override
  public void unbind() {
    AuthMainActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewLogin = null;
    target.textViewTermsAndServices = null;

    // Removing the listeners drops their references to the activity, and nulling the views
    // releases them.
    viewTextViewLogin.setOnClickListener(null);
    viewTextViewLogin = null;
    viewBtnSignUp.setOnClickListener(null);
    viewBtnSignUp = null;
    viewBtnFacebook.setOnClickListener(null);
    viewBtnFacebook = null;
  }
}
