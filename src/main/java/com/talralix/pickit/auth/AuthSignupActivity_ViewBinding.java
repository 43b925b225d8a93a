/*
 * Connects AuthSignupActivity to its layout. The constructor finds each required view under the
 * given root and stores it in the activity's fields. It attaches listeners so an edit in any of
 * the three text fields calls onEditTextChanged and taps on confirm and back call their handlers,
 * while the error label is bound without a listener. References to each listened view and its
 * watcher are kept here so unbind can remove exactly those listeners, null the activity's fields
 * and refuse a second call.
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

public class AuthSignupActivity_ViewBinding implements Unbinder {
  private AuthSignupActivity target;

  private View viewEditEmail;

  private TextWatcher viewEditEmailTextWatcher;

  private View viewEditPassword;

  private TextWatcher viewEditPasswordTextWatcher;

  private View viewEditRewritePassword;

  private TextWatcher viewEditRewritePasswordTextWatcher;

  private View viewBtnConfirm;

  private View viewBtnBack;

  public AuthSignupActivity_ViewBinding(AuthSignupActivity target) {
    // The decor view is the search root, so setContentView must run before binding.
    this(target, target.getWindow().getDecorView());
  }

  public AuthSignupActivity_ViewBinding(final AuthSignupActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class ends binding with an exception whose message
    // carries the quoted description, naming the field and handler affected.
    view = Utils.findRequiredView(source, R.id.editEmail, "field 'editEmail' and method 'onEditTextChanged'");
    target.editEmail = Utils.castView(view, R.id.editEmail, "field 'editEmail'", EditText.class);
    viewEditEmail = view;
    viewEditEmailTextWatcher = new TextWatcher() {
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
    view = Utils.findRequiredView(source, R.id.editRewritePassword, "field 'editRewritePassword' and method 'onEditTextChanged'");
    target.editRewritePassword = Utils.castView(view, R.id.editRewritePassword, "field 'editRewritePassword'", EditText.class);
    viewEditRewritePassword = view;
    // All three watchers forward to the same handler, so a change in any field revalidates all
    // three; only onTextChanged does any work.
    viewEditRewritePasswordTextWatcher = new TextWatcher() {
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onEditTextChanged();
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(viewEditRewritePasswordTextWatcher);
    // Only a field is bound for the label, so no listener or view reference is kept for it and
    // unbind only nulls the field.
    target.textViewErrorMsg = Utils.findRequiredViewAsType(source, R.id.textViewErrorMsg, "field 'textViewErrorMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onClickConfirm'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    viewBtnConfirm = view;
    // The debouncing listener ignores extra taps until the main thread moves past the first one,
    // so a quick double tap sends one register request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clicked) {
        target.onClickConfirm();
      }
    });
    // Back exists only as a handler, so this class alone holds its view for unbind.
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
    AuthSignupActivity target = this.target;
    // Nulling target before the rest marks the bindings as cleared at once, so any later unbind
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled and every watcher and click listener is removed, so the detached views no
    // longer call into the activity.
    target.editEmail = null;
    target.editPassword = null;
    target.editRewritePassword = null;
    target.textViewErrorMsg = null;
    target.btnConfirm = null;

    ((TextView) viewEditEmail).removeTextChangedListener(viewEditEmailTextWatcher);
    viewEditEmailTextWatcher = null;
    viewEditEmail = null;
    ((TextView) viewEditPassword).removeTextChangedListener(viewEditPasswordTextWatcher);
    viewEditPasswordTextWatcher = null;
    viewEditPassword = null;
    ((TextView) viewEditRewritePassword).removeTextChangedListener(viewEditRewritePasswordTextWatcher);
    viewEditRewritePasswordTextWatcher = null;
    viewEditRewritePassword = null;
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
