/*
 * Wires the lucky-draw card screen's views into the fields of a LuckyDrawCardActivity and routes
 * taps on the cover image to its onClickCover method. The constructor looks up every view under
 * one root and casts each to its declared type. It keeps the cover view so unbind can later detach
 * that view's listener and null every field it set. A binding serves one target: unbind may run
 * once, and a second call throws.
 */
package com.talralix.pickit.pack;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.talralix.pickit.R;
import com.yuyakaido.android.cardstackview.CardStackView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class LuckyDrawCardActivity_ViewBinding implements Unbinder {
  private LuckyDrawCardActivity target;

  private View viewImageViewCover;

  /**
   * Uses the window's decor view as the lookup root, so every id below must exist somewhere in the
   * activity's content.
   */
  public LuckyDrawCardActivity_ViewBinding(LuckyDrawCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LuckyDrawCardActivity_ViewBinding(final LuckyDrawCardActivity target, View source) {
    this.target = target;

    View view;
    // The cover is fetched as a plain View first because it is needed twice: it is cast into the
    // field and given the click listener. A missing id throws with this description.
    view = Utils.findRequiredView(source, R.id.imageViewCover, "field 'imageViewCover' and method 'onClickCover'");
    target.imageViewCover = Utils.castView(view, R.id.imageViewCover, "field 'imageViewCover'", ImageView.class);
    viewImageViewCover = view;
    // The debouncing listener ignores a further click until the current one has been handled, so
    // rapid taps lead to one onClickCover call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCover();
      }
    });
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animationView, "field 'animationView'", LottieAnimationView.class);
    target.cardStackView = Utils.findRequiredViewAsType(source, R.id.cardStackView, "field 'cardStackView'", CardStackView.class);
    target.textViewHelp = Utils.findRequiredViewAsType(source, R.id.textViewHelp, "field 'textViewHelp'", TextView.class);
    target.luckyDrawTitle = Utils.findRequiredViewAsType(source, R.id.luckyDrawTitle, "field 'luckyDrawTitle'", TextView.class);
    target.collectionNameText = Utils.findRequiredViewAsType(source, R.id.collectionNameText, "field 'collectionNameText'", TextView.class);
    target.artistNameText = Utils.findRequiredViewAsType(source, R.id.artistNameText, "field 'artistNameText'", TextView.class);
    target.cardNumberWrapper = Utils.findRequiredViewAsType(source, R.id.cardNumberWrapper, "field 'cardNumberWrapper'", ConstraintLayout.class);
    target.cardNumberText = Utils.findRequiredViewAsType(source, R.id.cardNumberText, "field 'cardNumberText'", TextView.class);
    target.maxCardNumberText = Utils.findRequiredViewAsType(source, R.id.maxCardNumberText, "field 'maxCardNumberText'", TextView.class);
    // The six dots go into one list in this order, left 1 to 3 then right 1 to 3, so indices 0 to
    // 2 are the left dots and 3 to 5 the right ones. All six are required lookups, so none is
    // filtered out.
    target.imageViewDots = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.imageViewLeftDot1, "field 'imageViewDots'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.imageViewLeftDot2, "field 'imageViewDots'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.imageViewLeftDot3, "field 'imageViewDots'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.imageViewRightDot1, "field 'imageViewDots'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.imageViewRightDot2, "field 'imageViewDots'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.imageViewRightDot3, "field 'imageViewDots'", ImageView.class));
  }

  @Override
  public void unbind() {
    LuckyDrawCardActivity target = this.target;
    // Clearing target first makes a second unbind fail fast instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewCover = null;
    target.animationView = null;
    target.cardStackView = null;
    target.textViewHelp = null;
    target.luckyDrawTitle = null;
    target.collectionNameText = null;
    target.artistNameText = null;
    target.cardNumberWrapper = null;
    target.cardNumberText = null;
    target.maxCardNumberText = null;
    target.imageViewDots = null;

    // Dropping the listener removes the view's reference to the anonymous class, which holds the
    // activity.
    viewImageViewCover.setOnClickListener(null);
    viewImageViewCover = null;
  }
}
