/*
 * Connects a PackViewHolder's four fields to the views in its row. The constructor looks up each
 * id in the source view and assigns it with the expected type; a missing id or a wrong view type
 * fails with an error naming the field. unbind clears the fields and the target, so calling it a
 * second time throws.
 */
package com.talralix.pickit.market.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talralix.pickit.R;

public class MarketPackDisplayAdapter$PackViewHolder_ViewBinding implements Unbinder {
  private MarketPackDisplayAdapter.PackViewHolder target;

  @UiThread
  public MarketPackDisplayAdapter$PackViewHolder_ViewBinding(
      MarketPackDisplayAdapter.PackViewHolder target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.packDisplayItemRootLayout, "field 'rootLayout'", LinearLayout.class);
    target.item = Utils.findRequiredViewAsType(source, R.id.item, "field 'item'", LinearLayout.class);
    target.packPicture = Utils.findRequiredViewAsType(source, R.id.packPicture, "field 'packPicture'", ImageView.class);
    target.packTitle = Utils.findRequiredViewAsType(source, R.id.packTitle, "field 'packTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarketPackDisplayAdapter.PackViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.item = null;
    target.packPicture = null;
    target.packTitle = null;
  }
}
