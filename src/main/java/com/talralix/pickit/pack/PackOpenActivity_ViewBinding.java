/*
 * Connects the pack-open activity's fields to the views in its layout by ID and wires the cover
 * tap to onClickCover. Each lookup is required, so a missing view, or one of the wrong type, fails
 * at binding time with a message naming the field. unbind reverses this by clearing every field
 * and the click listener, and it may be called only once.
 */
package com.talralix.pickit.pack;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.talralix.pickit.R;
import com.yuyakaido.android.cardstackview.CardStackView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PackOpenActivity_ViewBinding implements Unbinder {
  private PackOpenActivity target;

  private View clickView;

  public PackOpenActivity_ViewBinding(PackOpenActivity target) {
    // Binding from an activity searches its window's decor view, so every view in the activity's
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public PackOpenActivity_ViewBinding(final PackOpenActivity target, View source) {
    this.target = target;

    View view;
    // The cover view is both stored in a field and given the click handler, so the description
    // names both.
    view = Utils.findRequiredView(source, R.id.imageViewCover, "field 'imageViewCover' and method 'onClickCover'");
    target.imageViewCover = Utils.castView(view, R.id.imageViewCover, "field 'imageViewCover'", ImageView.class);
    // Kept so unbind can detach the listener from the same view.
    clickView = view;
    // The debouncing listener drops a second click that arrives before the first is handled, so a
    // quick double tap calls onClickCover once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCover();
      }
    });
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animationView, "field 'animationView'", LottieAnimationView.class);
    target.uniqueAnimationView = Utils.findRequiredViewAsType(source, R.id.uniqueAnimationView, "field 'uniqueAnimationView'", LottieAnimationView.class);
    target.cardStackView = Utils.findRequiredViewAsType(source, R.id.cardStackView, "field 'cardStackView'", CardStackView.class);
    target.textViewHelp = Utils.findRequiredViewAsType(source, R.id.textViewHelp, "field 'textViewHelp'", TextView.class);
    target.textViewInfo = Utils.findRequiredViewAsType(source, R.id.textViewInfo, "field 'textViewInfo'", TextView.class);
    // viewGradient is only hidden or shown, so it is kept as a plain View with no cast.
    target.viewGradient = Utils.findRequiredView(source, R.id.viewGradient, "field 'viewGradient'");
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", ConstraintLayout.class);
    target.imageButtonClose = Utils.findRequiredViewAsType(source, R.id.imageButtonClose, "field 'imageButtonClose'", ImageButton.class);
    // The dots are collected in declaration order, left 1 to 3 then right 1 to 3.
    // listFilteringNull drops null entries, though each required lookup would already have failed
    // on a missing view.
    target.imageViewDots = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.imageViewLeftDot1, "field 'imageViewDots'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.imageViewLeftDot2, "field 'imageViewDots'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.imageViewLeftDot3, "field 'imageViewDots'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.imageViewRightDot1, "field 'imageViewDots'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.imageViewRightDot2, "field 'imageViewDots'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.imageViewRightDot3, "field 'imageViewDots'", ImageView.class));
  }

  @Override
  public void unbind() {
    PackOpenActivity target = this.target;
    // Clearing target first makes any second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewCover = null;
    target.animationView = null;
    target.uniqueAnimationView = null;
    target.cardStackView = null;
    target.textViewHelp = null;
    target.textViewInfo = null;
    target.viewGradient = null;
    target.mainLayout = null;
    target.imageButtonClose = null;
    target.imageViewDots = null;

    // Removing the listener stops the cover from calling back into an activity whose bindings are
    // gone.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
