/*
 * Binds the title and card-list views of a card-section row and clears both on unbind; the shop
 * adapter reuses this holder type for several sections. A non-null target marks a live binding,
 * and unbind clears it before the fields, so a repeat call throws.
 */
package com.talralix.pickit.market.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.Utils;

public class MarketShopAdapter$MarketShopCardsViewHolder_ViewBinding implements Unbinder {
  private MarketShopAdapter.MarketShopCardsViewHolder target;

  public MarketShopAdapter$MarketShopCardsViewHolder_ViewBinding(
      MarketShopAdapter.MarketShopCardsViewHolder target, View source) {
    this.target = target;

    // Fails with an exception when the inflated layout lacks either id.
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    target.cardRecycler = Utils.findRequiredViewAsType(source, R.id.cardRecycler, "field 'cardRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MarketShopAdapter.MarketShopCardsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.cardRecycler = null;
  }
}
