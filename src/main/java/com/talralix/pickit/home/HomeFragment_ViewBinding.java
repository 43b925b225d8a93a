/*
 * Copies views from HomeFragment's inflated layout into its @BindView fields and clears them again
 * on unbind. Each lookup goes through ButterKnife's findRequiredViewAsType, which throws if the id
 * is missing or the view has a different type; the quoted field name is used in that error
 * message.
 */
package com.talralix.pickit.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talralix.pickit.R;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.textViewMyRank = Utils.findRequiredViewAsType(source, R.id.textViewMyRank, "field \'textViewMyRank\'", TextView.class);
        target.textViewUserName = Utils.findRequiredViewAsType(source, R.id.textViewUserName, "field 'textViewUserName'", TextView.class);
        target.textViewUserMessage = Utils.findRequiredViewAsType(source, R.id.textViewUserMessage, "field 'textViewUserMessage'", TextView.class);
        target.textViewUserScore = Utils.findRequiredViewAsType(source, R.id.textViewUserScore, "field \'textViewUserScore\'", TextView.class);
        target.imageViewProfile = Utils.findRequiredViewAsType(source, R.id.imageViewProfile, "field \'imageViewProfile\'", ImageView.class);
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        // The target is nulled on the first unbind, so a second unbind throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.textViewMyRank = null;
        target.textViewUserName = null;
        target.textViewUserMessage = null;
        target.textViewUserScore = null;
        target.imageViewProfile = null;
    }
}
