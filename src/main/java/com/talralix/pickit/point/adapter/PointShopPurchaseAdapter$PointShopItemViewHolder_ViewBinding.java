/*
 * Fills the three view fields of a purchase-row holder from its inflated row view and clears them
 * again on unbind. ButterKnife.bind in the holder's constructor reaches this class. Each lookup is
 * required, so a missing id or a view of the wrong type fails when the holder is built rather than
 * when it is later drawn.
 */
package com.talralix.pickit.point.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.Utils;

public class PointShopPurchaseAdapter$PointShopItemViewHolder_ViewBinding implements Unbinder {
  private PointShopPurchaseAdapter.PointShopItemViewHolder target;

  public PointShopPurchaseAdapter$PointShopItemViewHolder_ViewBinding(
      PointShopPurchaseAdapter.PointShopItemViewHolder target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'txtTitle'", TextView.class);
    target.imageViewCoin = Utils.findRequiredViewAsType(source, R.id.imageViewCoin, "field 'imageViewCoin'", ImageView.class);
    target.buttonBuy = Utils.findRequiredViewAsType(source, R.id.btnBuy, "field 'buttonBuy'", Button.class);
  }

  @Override
  public void unbind() {
    PointShopPurchaseAdapter.PointShopItemViewHolder target = this.target;
    // The first unbind nulls target, so any second call throws. The local copy lets the fields be
    // cleared after this binding has dropped its own reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.imageViewCoin = null;
    target.buttonBuy = null;
  }
}
