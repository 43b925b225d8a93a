/*
 * Binds the footer row's clickable banner root as a plain View and nulls it on unbind. The stored
 * target reference records whether the binding is still live.
 */
package com.talralix.pickit.market.adapter;

import android.view.View;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.Utils;

public class MarketShopAdapter$MarketShopPackFooterViewHolder_ViewBinding implements Unbinder {
  private MarketShopAdapter.MarketShopPackFooterViewHolder target;

  public MarketShopAdapter$MarketShopPackFooterViewHolder_ViewBinding(
      MarketShopAdapter.MarketShopPackFooterViewHolder target, View source) {
    this.target = target;

    // Unlike the typed lookups, this only requires that a view with the id exists under the source
    // view.
    target.layoutRootBanner = Utils.findRequiredView(source, R.id.layoutRootBanner, "field 'layoutRootBanner'");
  }

  @Override
  public void unbind() {
    MarketShopAdapter.MarketShopPackFooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRootBanner = null;
  }
}
