/*
 * Binds the header row's ViewPager and its page indicator by resource id and clears both on
 * unbind. The indicator's type comes from an outside page-indicator library, and the lookup checks
 * the found view against that class. Clearing the target first makes a second unbind throw.
 */
package com.talralix.pickit.market.adapter;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.talralix.pickit.R;
import com.rd.PageIndicatorView;

import butterknife.internal.Utils;

public class MarketShopAdapter$MarketShopPackHeaderViewHolder_ViewBinding implements Unbinder {
  private MarketShopAdapter.MarketShopPackHeaderViewHolder target;

  public MarketShopAdapter$MarketShopPackHeaderViewHolder_ViewBinding(
      MarketShopAdapter.MarketShopPackHeaderViewHolder target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // Throws if the view at this id is of a different class.
    target.pageIndicatorView = Utils.findRequiredViewAsType(source, R.id.pageIndicatorView, "field 'pageIndicatorView'", PageIndicatorView.class);
  }

  @Override
  public void unbind() {
    MarketShopAdapter.MarketShopPackHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.pageIndicatorView = null;
  }
}
