/*
 * Connects the pack screen's layout to a PackActivity. It assigns the animation, blur, charge,
 * purchase and three count-button fields and attaches click listeners. Charge calls
 * onClickBtnCharge, while both the purchase button and the bottom layout call onClickBottomLayout.
 * The three count buttons all call clickCardCount with the tapped view so it can tell them apart
 * by id. Each clickable view is kept here so unbind can detach its listener; unbind then nulls the
 * target's fields and may run only once.
 */
package com.talralix.pickit.pack;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.github.mmin18.widget.RealtimeBlurView;
import com.talralix.pickit.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class PackActivity_ViewBinding implements Unbinder {
  private PackActivity target;

  private View viewBtnCharge;

  private View viewBtnPurchase;

  private View viewBtnCardCount1;

  private View viewBtnCardCount3;

  private View viewBtnCardCount9;

  private View viewBottomLayout;

  /**
   * Looks views up from the window's decor view, so ids anywhere in the activity's content are
   * found.
   */
  public PackActivity_ViewBinding(PackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PackActivity_ViewBinding(final PackActivity target, View source) {
    this.target = target;

    View view;
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animationView, "field 'animationView'", LottieAnimationView.class);
    target.blurView = Utils.findRequiredViewAsType(source, R.id.blurView, "field 'blurView'", RealtimeBlurView.class);
    // A view that is both a field and a click target is fetched once, cast for the field and kept
    // for unbind. A missing id throws with the given description.
    view = Utils.findRequiredView(source, R.id.btnCharge, "field 'btnCharge' and method 'onClickBtnCharge'");
    target.btnCharge = Utils.castView(view, R.id.btnCharge, "field 'btnCharge'", LinearLayout.class);
    viewBtnCharge = view;
    // Debouncing drops a click that arrives before the previous one has been handled, so a double
    // tap opens one dialog or sends one broadcast.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBtnCharge();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPurchase, "field 'btnPurchase' and method 'onClickBottomLayout'");
    target.btnPurchase = Utils.castView(view, R.id.btnPurchase, "field 'btnPurchase'", LinearLayout.class);
    viewBtnPurchase = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBottomLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCardCount1, "field 'btnCardCount1' and method 'clickCardCount'");
    target.btnCardCount1 = Utils.castView(view, R.id.btnCardCount1, "field 'btnCardCount1'", Button.class);
    viewBtnCardCount1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed on because one handler serves all three count buttons.
        target.clickCardCount(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCardCount3, "field 'btnCardCount3' and method 'clickCardCount'");
    target.btnCardCount3 = Utils.castView(view, R.id.btnCardCount3, "field 'btnCardCount3'", Button.class);
    viewBtnCardCount3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCardCount(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCardCount9, "field 'btnCardCount9' and method 'clickCardCount'");
    target.btnCardCount9 = Utils.castView(view, R.id.btnCardCount9, "field 'btnCardCount9'", Button.class);
    viewBtnCardCount9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCardCount(p0);
      }
    });
    // The bottom layout has no field on the activity. It is kept here only so its listener can be
    // cleared.
    view = Utils.findRequiredView(source, R.id.bottomLayout, "method 'onClickBottomLayout'");
    viewBottomLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBottomLayout();
      }
    });
  }

  @Override
  public void unbind() {
    PackActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.animationView = null;
    target.blurView = null;
    target.btnCharge = null;
    target.btnPurchase = null;
    target.btnCardCount1 = null;
    target.btnCardCount3 = null;
    target.btnCardCount9 = null;

    // Clearing each listener drops the anonymous classes' references to the activity.
    viewBtnCharge.setOnClickListener(null);
    viewBtnCharge = null;
    viewBtnPurchase.setOnClickListener(null);
    viewBtnPurchase = null;
    viewBtnCardCount1.setOnClickListener(null);
    viewBtnCardCount1 = null;
    viewBtnCardCount3.setOnClickListener(null);
    viewBtnCardCount3 = null;
    viewBtnCardCount9.setOnClickListener(null);
    viewBtnCardCount9 = null;
    viewBottomLayout.setOnClickListener(null);
    viewBottomLayout = null;
  }
}
