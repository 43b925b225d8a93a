/*
 * Attaches the image, selection overlay and clickable root of a card row to its holder, and
 * detaches them again. The constructor finds each view by id under the row's root view and stores
 * it in the holder. unbind nulls all three fields.
 */
package com.talralix.pickit.main.display.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.Utils;

public class DisplayEditCardListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private DisplayEditCardListAdapter.ItemViewHolder target;

  public DisplayEditCardListAdapter$ItemViewHolder_ViewBinding(
      DisplayEditCardListAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.layoutSelected = Utils.findRequiredView(source, R.id.layoutSelected, "field 'layoutSelected'");
    target.layoutRoot = Utils.findRequiredView(source, R.id.layoutRoot, "field 'layoutRoot'");
  }

  @Override
  public void unbind() {
    DisplayEditCardListAdapter.ItemViewHolder target = this.target;
    // Clearing target first makes any later unbind call throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.layoutSelected = null;
    target.layoutRoot = null;
  }
}
