/*
 * Binds seven of PackFilterFragment's views out of an inflated hierarchy into its fields: the pack
 * list, the empty-state view, the four filter toggles and the select-all button. Each lookup
 * throws if its id is missing or the view has the wrong type. unbind nulls the same fields, and it
 * may run only once, because it clears the stored target.
 */
package com.talralix.pickit.market;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.Utils;

public class PackFilterFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value means the bindings have already been cleared.
   */
  private PackFilterFragment target;

  public PackFilterFragment_ViewBinding(PackFilterFragment target, View source) {
    this.target = target;

    target.collectionRecycler = Utils.findRequiredViewAsType(source, R.id.collectionRecycler, "field 'collectionRecycler'", RecyclerView.class);
    target.emptyPacks = Utils.findRequiredViewAsType(source, R.id.emptyPacks, "field 'emptyPacks'", LinearLayout.class);
    target.ownership_btn_have = Utils.findRequiredViewAsType(source, R.id.ownership_btn_have, "field 'ownership_btn_have'", ToggleButton.class);
    target.ownership_btn_not_have = Utils.findRequiredViewAsType(source, R.id.ownership_btn_not_have, "field 'ownership_btn_not_have'", ToggleButton.class);
    target.level_btn_normal = Utils.findRequiredViewAsType(source, R.id.level_btn_normal, "field 'level_btn_normal'", ToggleButton.class);
    target.level_btn_unique = Utils.findRequiredViewAsType(source, R.id.level_btn_unique, "field 'level_btn_unique'", ToggleButton.class);
    target.btnSelectAll = Utils.findRequiredViewAsType(source, R.id.btnSelectAll, "field 'btnSelectAll'", TextView.class);
  }

  @Override
  public void unbind() {
    PackFilterFragment target = this.target;
    // A second unbind throws here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collectionRecycler = null;
    target.emptyPacks = null;
    target.ownership_btn_have = null;
    target.ownership_btn_not_have = null;
    target.level_btn_normal = null;
    target.level_btn_unique = null;
    target.btnSelectAll = null;
  }
}
