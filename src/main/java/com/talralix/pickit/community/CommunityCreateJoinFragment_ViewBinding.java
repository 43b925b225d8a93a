/*
 * Connects CommunityCreateJoinFragment's annotated fields to views in its inflated layout and
 * sends charge-button clicks to chargeBtnClicked. The constructor fails at once if a view is
 * missing or has the wrong type. unbind undoes every assignment and may be called only once.
 */
package com.talralix.pickit.community;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class CommunityCreateJoinFragment_ViewBinding implements Unbinder {
  private CommunityCreateJoinFragment target;

  /**
   * Kept so unbind can still remove the click listener after the fragment's field has been
   * cleared.
   */
  private View btnChargeView;

  public CommunityCreateJoinFragment_ViewBinding(final CommunityCreateJoinFragment target,
      View source) {
    this.target = target;

    View view;
    target.layoutCreateClan = Utils.findRequiredViewAsType(source, R.id.layoutCreateClan, "field 'layoutCreateClan'", LinearLayout.class);
    target.layoutJoinClan = Utils.findRequiredViewAsType(source, R.id.layoutJoinClan, "field 'layoutJoinClan'", LinearLayout.class);
    // Looked up as a plain view first because it serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.btnCharge, "field 'btnCharge' and method 'chargeBtnClicked'");
    target.btnCharge = Utils.castView(view, R.id.btnCharge, "field 'btnCharge'", LinearLayout.class);
    btnChargeView = view;
    // DebouncingOnClickListener drops further clicks until the first one has been handled, so a
    // quick double tap calls chargeBtnClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chargeBtnClicked();
      }
    });
    target.btnCreateClan = Utils.findRequiredViewAsType(source, R.id.buttonCreateClan, "field 'btnCreateClan'", Button.class);
  }

  @Override
  public void unbind() {
    CommunityCreateJoinFragment target = this.target;
    // A second unbind throws, which signals that the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutCreateClan = null;
    target.layoutJoinClan = null;
    target.btnCharge = null;
    target.btnCreateClan = null;

    btnChargeView.setOnClickListener(null);
    btnChargeView = null;
  }
}
