/*
 * Connects an ArtistSelectViewHolder's fields to the views in its row. The constructor looks up
 * each id in the source view and assigns it with the expected type, and unbind later clears those
 * fields. A lookup fails with an error naming the field when the id is missing or the view has
 * another type. unbind works once; a second call throws because the target is already cleared.
 */
package com.talralix.pickit.market.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talralix.pickit.R;

public class MarketArtistSelectionAdapter$ArtistSelectViewHolder_ViewBinding implements Unbinder {
  private MarketArtistSelectionAdapter.ArtistSelectViewHolder target;

  @UiThread
  public MarketArtistSelectionAdapter$ArtistSelectViewHolder_ViewBinding(
      MarketArtistSelectionAdapter.ArtistSelectViewHolder target, View source) {
    this.target = target;

    target.item = Utils.findRequiredViewAsType(source, R.id.item, "field 'item'", ConstraintLayout.class);
    target.artistImageView = Utils.findRequiredViewAsType(source, R.id.artistImageView, "field 'artistImageView'", ImageView.class);
    target.textViewGroup = Utils.findRequiredViewAsType(source, R.id.textViewGroup, "field 'textViewGroup'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarketArtistSelectionAdapter.ArtistSelectViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item = null;
    target.artistImageView = null;
    target.textViewGroup = null;
  }
}
