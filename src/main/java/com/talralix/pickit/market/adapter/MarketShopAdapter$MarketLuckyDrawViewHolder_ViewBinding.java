/*
 * Connects a lucky-draw row holder to the eight views it uses and later lets them go. The
 * constructor finds each view under the source view by resource id and writes it into the matching
 * holder field, and unbind nulls every one of those fields again. The stored target reference
 * serves as the bound flag, so unbind may run only once for each binding.
 */
package com.talralix.pickit.market.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.Utils;

public class MarketShopAdapter$MarketLuckyDrawViewHolder_ViewBinding implements Unbinder {
  private MarketShopAdapter.MarketLuckyDrawViewHolder target;

  public MarketShopAdapter$MarketLuckyDrawViewHolder_ViewBinding(
      MarketShopAdapter.MarketLuckyDrawViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the layout has no view with that id or the view has another type, so a
    // layout that drops one of these ids fails as soon as the holder is built.
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    target.cardRecycler = Utils.findRequiredViewAsType(source, R.id.cardRecycler, "field 'cardRecycler'", RecyclerView.class);
    target.refreshButton = Utils.findRequiredViewAsType(source, R.id.refreshButton, "field 'refreshButton'", Button.class);
    target.refreshChancesLeftText = Utils.findRequiredViewAsType(source, R.id.refreshChancesLeftText, "field 'refreshChancesLeftText'", TextView.class);
    target.refreshTimerText = Utils.findRequiredViewAsType(source, R.id.refreshTimerText, "field 'refreshTimerText'", TextView.class);
    // The field name and the resource id differ here, so renaming either one alone breaks this
    // lookup.
    target.automaticRefreshTimerText = Utils.findRequiredViewAsType(source, R.id.automaticRefreshTimer, "field 'automaticRefreshTimerText'", TextView.class);
    target.drawButton = Utils.findRequiredViewAsType(source, R.id.drawButton, "field 'drawButton'", Button.class);
    target.drawText = Utils.findRequiredViewAsType(source, R.id.drawText, "field 'drawText'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying the target to a local and nulling the field before clearing the views is what makes
    // a second unbind throw instead of running twice.
    MarketShopAdapter.MarketLuckyDrawViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.cardRecycler = null;
    target.refreshButton = null;
    target.refreshChancesLeftText = null;
    target.refreshTimerText = null;
    target.automaticRefreshTimerText = null;
    target.drawButton = null;
    target.drawText = null;
  }
}
