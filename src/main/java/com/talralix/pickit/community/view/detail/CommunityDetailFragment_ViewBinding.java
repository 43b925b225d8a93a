/*
 * Connects CommunityDetailFragment's view fields to the views in an inflated layout and later
 * clears them. The constructor finds each view by resource id, checks its type and assigns it to
 * the matching fragment field; unbind sets those same fields back to null and detaches the
 * fragment. The two methods must list the same fields, or a field is left set after unbind.
 */
package com.talralix.pickit.community.view.detail;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.talralix.pickit.R;

public class CommunityDetailFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind. A null value means the bindings were
   * already cleared.
   */
  private CommunityDetailFragment target;

  /**
   * Each lookup is required: if a view id is missing from source, or has an unexpected type, the
   * lookup throws and names the field. So a layout without one of these ids cannot be bound. The
   * order of assignments does not matter; each one is independent.
   */
  public CommunityDetailFragment_ViewBinding(CommunityDetailFragment target, View source) {
    this.target = target;

    target.scrollView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.imageViewBanner = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imageViewBanner, "field 'imageViewBanner'", ImageView.class);
    target.textViewRankingNumber = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textViewRankingNumber, "field 'textViewRankingNumber'", TextView.class);
    target.textViewAppliedNumber = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textViewAppliedNumber, "field 'textViewAppliedNumber'", TextView.class);
    target.imageButtonCamera = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imageButtonCamera, "field 'imageButtonCamera'", ImageButton.class);
    target.frameLayoutInfo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.frameLayoutInfo, "field 'frameLayoutInfo'", FrameLayout.class);
    target.textViewArtistName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textViewArtistName, "field 'textViewArtistName'", TextView.class);
    target.textViewClanName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textViewClanName, "field 'textViewClanName'", TextView.class);
    target.textViewClanDesc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textViewClanDesc, "field 'textViewClanDesc'", TextView.class);
    target.textViewMemberNumber = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textViewMemberNumber, "field 'textViewMemberNumber'", TextView.class);
    target.recyclerViewMember = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recyclerViewMember, "field 'recyclerViewMember'", RecyclerView.class);
    target.textViewLevelNumber = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textViewLevelNumber, "field 'textViewLevelNumber'", TextView.class);
    target.textViewCurrentExp = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textViewCurrentExp, "field 'textViewCurrentExp'", TextView.class);
    target.textViewTotalExp = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textViewTotalExp, "field 'textViewTotalExp'", TextView.class);
    target.progressBarExp = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progressBarExp, "field 'progressBarExp'", ProgressBar.class);
    target.buttonCheckin = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.buttonCheckin, "field 'buttonCheckin'", Button.class);
    target.layoutClanRanking = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.layoutClanRanking, "field 'layoutClanRanking'", LinearLayout.class);
    target.swipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swiperefreshLayoutCommunityDetail, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CommunityDetailFragment target = this.target;
    // A second call to unbind fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the fragment can no longer be reached through
    // this binder once unbind has started.
    this.target = null;

    target.scrollView = null;
    target.imageViewBanner = null;
    target.textViewRankingNumber = null;
    target.textViewAppliedNumber = null;
    target.imageButtonCamera = null;
    target.frameLayoutInfo = null;
    target.textViewArtistName = null;
    target.textViewClanName = null;
    target.textViewClanDesc = null;
    target.textViewMemberNumber = null;
    target.recyclerViewMember = null;
    target.textViewLevelNumber = null;
    target.textViewCurrentExp = null;
    target.textViewTotalExp = null;
    target.progressBarExp = null;
    target.buttonCheckin = null;
    target.layoutClanRanking = null;
    target.swipeRefreshLayout = null;
  }
}
