/*
 * Connects AuthSigninActivity to its layout. The constructor looks up each required view under the
 * given root and stores it in the activity's fields. It attaches listeners that forward events to
 * the activity: both text watchers call onEditTextChanged, and the three clickable views call
 * their own methods. Its own references to each view and watcher let unbind detach exactly those
 * listeners and null the activity's fields, and unbind may run only once.
 */
package com.talralix.pickit.auth;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talralix.pickit.R;

public class AuthSigninActivity_ViewBinding implements Unbinder {
  private AuthSigninActivity target;

  private View viewEditEmail;

  private TextWatcher viewEditEmailTextWatcher;

  private View viewEditPassword;

  private TextWatcher viewEditPasswordTextWatcher;

  private View viewBtnConfirm;

  private View viewTextViewForgotPassword;

  private View viewBtnBack;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  public AuthSigninActivity_ViewBinding(AuthSigninActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AuthSigninActivity_ViewBinding(final AuthSigninActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description in its message if the layout has no such id,
    // and castView does the same when the view is not the expected class.
    view = Utils.findRequiredView(source, R.id.editEmail, "field 'editEmail' and method 'onEditTextChanged'");
    target.editEmail = Utils.castView(view, R.id.editEmail, "field 'editEmail'", EditText.class);
    viewEditEmail = view;
    viewEditEmailTextWatcher = new TextWatcher() {
      // Fires on every edit, so the button state follows each keystroke; the other two callbacks
      // are required by TextWatcher but do nothing.
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onEditTextChanged();
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(viewEditEmailTextWatcher);
    view = Utils.findRequiredView(source, R.id.editPassword, "field 'editPassword' and method 'onEditTextChanged'");
    target.editPassword = Utils.castView(view, R.id.editPassword, "field 'editPassword'", EditText.class);
    viewEditPassword = view;
    viewEditPasswordTextWatcher = new TextWatcher() {
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onEditTextChanged();
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(viewEditPasswordTextWatcher);
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onClickConfirm'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    viewBtnConfirm = view;
    // The debouncing listener ignores further taps until the main thread gets past the first one,
    // so a quick double tap calls onClickConfirm once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        target.onClickConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewForgotPassword, "field 'textViewForgotPassword' and method 'onClickForgotPassword'");
    target.textViewForgotPassword = Utils.castView(view, R.id.textViewForgotPassword, "field 'textViewForgotPassword'", TextView.class);
    viewTextViewForgotPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        target.onClickForgotPassword();
      }
    });
    // Back has no field in the activity, only a handler, so its view is kept only here for unbind.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClickBack'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    AuthSigninActivity target = this.target;
    // Clearing target first makes a second unbind fail at once instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled and each watcher and click listener is removed, so the
    // activity no longer holds the views and later edits or taps no longer reach its handlers.
    target.editEmail = null;
    target.editPassword = null;
    target.btnConfirm = null;
    target.textViewForgotPassword = null;

    ((TextView) viewEditEmail).removeTextChangedListener(viewEditEmailTextWatcher);
    viewEditEmailTextWatcher = null;
    viewEditEmail = null;
    ((TextView) viewEditPassword).removeTextChangedListener(viewEditPasswordTextWatcher);
    viewEditPasswordTextWatcher = null;
    viewEditPassword = null;
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
    viewTextViewForgotPassword.setOnClickListener(null);
    viewTextViewForgotPassword = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
