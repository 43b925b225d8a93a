/*
 * Binds the fragment's recyclerView field to the R.id.recyclerView view found in the given source
 * view. unbind() clears that field and drops the target, so a second call throws
 * IllegalStateException.
 */
package com.talralix.pickit.market;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.Utils;

public class MarketShopFragment_ViewBinding implements Unbinder {
  private MarketShopFragment target;

  public MarketShopFragment_ViewBinding(MarketShopFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MarketShopFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
