/*
 * Binds the pack row's RecyclerView by resource id and nulls it on unbind. The stored target marks
 * a live binding, so unbinding twice throws IllegalStateException.
 */
package com.talralix.pickit.market.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.Utils;

public class MarketShopAdapter$MarketShopPackViewHolder_ViewBinding implements Unbinder {
  private MarketShopAdapter.MarketShopPackViewHolder target;

  public MarketShopAdapter$MarketShopPackViewHolder_ViewBinding(
      MarketShopAdapter.MarketShopPackViewHolder target, View source) {
    this.target = target;

    // A missing id, or a view that is not a RecyclerView, makes this throw while the holder is
    // being built.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MarketShopAdapter.MarketShopPackViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
