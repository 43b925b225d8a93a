/*
 * Attaches the single ImageView of an object row to its holder by id, and nulls it again when
 * unbound.
 */
package com.talralix.pickit.main.display.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.Utils;

public class DisplayEditObjectAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private DisplayEditObjectAdapter.ItemViewHolder target;

  public DisplayEditObjectAdapter$ItemViewHolder_ViewBinding(
      DisplayEditObjectAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    DisplayEditObjectAdapter.ItemViewHolder target = this.target;
    // Nulling target first makes a second unbind throw instead of repeating the clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
