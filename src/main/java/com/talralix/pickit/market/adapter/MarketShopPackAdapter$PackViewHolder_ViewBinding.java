/*
 * Connects a PackViewHolder's five fields, including the timer button, to the views in its row.
 * The constructor looks up each id in the source view and assigns it with the expected type; a
 * missing id or a wrong view type fails with an error naming the field. unbind clears the fields
 * and the target, so calling it a second time throws an IllegalStateException.
 */
package com.talralix.pickit.market.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talralix.pickit.R;

public class MarketShopPackAdapter$PackViewHolder_ViewBinding implements Unbinder {
  private MarketShopPackAdapter.PackViewHolder target;

  @UiThread
  public MarketShopPackAdapter$PackViewHolder_ViewBinding(
      MarketShopPackAdapter.PackViewHolder target, View source) {
    this.target = target;

    target.item = Utils.findRequiredViewAsType(source, R.id.item, "field 'item'", ConstraintLayout.class);
    target.packPicture = Utils.findRequiredViewAsType(source, R.id.packPicture, "field 'packPicture'", ImageView.class);
    target.packTitle = Utils.findRequiredViewAsType(source, R.id.packTitle, "field 'packTitle'", TextView.class);
    target.textViewGroup = Utils.findRequiredViewAsType(source, R.id.textViewGroup, "field 'textViewGroup'", TextView.class);
    target.buttonTimer = Utils.findRequiredViewAsType(source, R.id.buttonTimer, "field 'buttonTimer'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarketShopPackAdapter.PackViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item = null;
    target.packPicture = null;
    target.packTitle = null;
    target.textViewGroup = null;
    target.buttonTimer = null;
  }
}
