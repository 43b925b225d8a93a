/*
 * Attaches a background-colour row's two views to its holder and detaches them again. The
 * constructor looks each view up by id under the row's root view and stores it in the holder's
 * field. unbind sets those fields back to null.
 */
package com.talralix.pickit.main.display.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.Utils;

public class DisplayEditBackgroundColorAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private DisplayEditBackgroundColorAdapter.ItemViewHolder target;

  public DisplayEditBackgroundColorAdapter$ItemViewHolder_ViewBinding(
      DisplayEditBackgroundColorAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // The quoted field name goes into the error raised when the row layout has no view with this
    // id; the second lookup also checks that the view is an ImageView.
    target.bgColorView = Utils.findRequiredView(source, R.id.viewBgColor, "field 'bgColorView'");
    target.imageViewSelected = Utils.findRequiredViewAsType(source, R.id.imageViewSelected, "field 'imageViewSelected'", ImageView.class);
  }

  @Override
  public void unbind() {
    DisplayEditBackgroundColorAdapter.ItemViewHolder target = this.target;
    // A second unbind call finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgColorView = null;
    target.imageViewSelected = null;
  }
}
