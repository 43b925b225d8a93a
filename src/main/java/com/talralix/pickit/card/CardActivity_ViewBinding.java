/*
 * Binds a CardActivity's card stack view and charge button to views found under a root view, and
 * undoes that binding once. The constructor writes the activity's cardStackView field directly and
 * puts a debounced click listener on the charge button that calls onClickBtnCharge; unbind clears
 * both and refuses a second call.
 */
package com.talralix.pickit.card;

import android.view.View;

import butterknife.Unbinder;

import com.talralix.pickit.R;
import com.yuyakaido.android.cardstackview.CardStackView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class CardActivity_ViewBinding implements Unbinder {
  private CardActivity target;

  private View viewBtnCharge;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set,
   * or the required lookups below fail.
   */
  public CardActivity_ViewBinding(CardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CardActivity_ViewBinding(final CardActivity target, View source) {
    this.target = target;

    View view;
    target.cardStackView = Utils.findRequiredViewAsType(source, R.id.cardStackView, "field 'cardStackView'", CardStackView.class);
    view = Utils.findRequiredView(source, R.id.btnCharge, "method 'onClickBtnCharge'");
    viewBtnCharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtnCharge();
      }
    });
  }

  @Override public void unbind() {
    CardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a second unbind reach the exception above.
    this.target = null;

    target.cardStackView = null;

    viewBtnCharge.setOnClickListener(null);
    viewBtnCharge = null;
  }
}
