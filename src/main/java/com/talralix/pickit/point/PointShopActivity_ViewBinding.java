/*
 * Connects PointShopActivity's annotated fields and close button to views. The constructor looks
 * up each required view by id in the source view, by default the window's decor view, and assigns
 * it to the activity. It also wires btnClose to clickBtnClose through a debouncing listener.
 * unbind nulls those fields, detaches the click listener and throws if called a second time.
 */
package com.talralix.pickit.point;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.talralix.pickit.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PointShopActivity_ViewBinding implements Unbinder {
  private PointShopActivity target;

  private View closeButtonView;

  @UiThread
  public PointShopActivity_ViewBinding(PointShopActivity target) {
    // Searching the whole window requires setContentView to have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PointShopActivity_ViewBinding(PointShopActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.btnCharge = Utils.findRequiredViewAsType(source, R.id.btnCharge, "field 'btnCharge'", LinearLayout.class);
    target.animationViewFreeCoin = Utils.findRequiredViewAsType(source, R.id.animationViewFreeCoin, "field 'animationViewFreeCoin'", LottieAnimationView.class);
    target.animationViewPurchaseCoin = Utils.findRequiredViewAsType(source, R.id.animationViewPurchaseCoin, "field 'animationViewPurchaseCoin'", LottieAnimationView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PointShopActivity target = this.target;
    // A cleared target marks the binding as already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.btnCharge = null;
    target.animationViewFreeCoin = null;
    target.animationViewPurchaseCoin = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
