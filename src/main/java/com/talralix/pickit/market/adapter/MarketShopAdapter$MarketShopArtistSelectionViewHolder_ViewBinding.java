/*
 * Binds the artist-selection row's single RecyclerView field to its view by resource id and clears
 * it on unbind. The target field is nulled first, so a second unbind throws instead of running
 * again.
 */
package com.talralix.pickit.market.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.Utils;

public class MarketShopAdapter$MarketShopArtistSelectionViewHolder_ViewBinding implements Unbinder {
  private MarketShopAdapter.MarketShopArtistSelectionViewHolder target;

  public MarketShopAdapter$MarketShopArtistSelectionViewHolder_ViewBinding(
      MarketShopAdapter.MarketShopArtistSelectionViewHolder target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view there is not a RecyclerView.
    target.artistRecycler = Utils.findRequiredViewAsType(source, R.id.artistRecycler, "field 'artistRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MarketShopAdapter.MarketShopArtistSelectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.artistRecycler = null;
  }
}
