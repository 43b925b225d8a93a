/*
 * Caches the views of one clan row so that an adapter can bind clan data and hook up the apply and
 * cancel buttons without searching the view tree on every bind. The constructor resolves each view
 * once from the inflated row, and the getters hand out those same objects.
 */
package viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;

/**
 * Row of a clan in the search and applied lists (item_community_clan_list).
 */
public class ClanViewHolder extends RecyclerView.ViewHolder {

    private final LinearLayout linearLayoutContentView;
    private final ImageView imageViewAvatar;
    private final TextView textViewArtistName;
    private final TextView textViewName;
    private final TextView textViewClanDesc;
    private final TextView textViewLevelNumber;
    private final TextView textViewMember;
    private final Button buttonApply;
    private final Button buttonCancel;

    /**
     * Each view is looked up by id in the row passed in by RecyclerView. A lookup whose id the
     * inflated layout lacks yields null, and the matching getter then returns null, so the row
     * must come from a layout that holds all nine ids.
     */
    public ClanViewHolder(View itemView) {
        super(itemView);
        linearLayoutContentView = itemView.findViewById(R.id.linearLayoutContentView);
        imageViewAvatar = itemView.findViewById(R.id.imageViewAvatar);
        textViewArtistName = itemView.findViewById(R.id.textViewArtistName);
        textViewName = itemView.findViewById(R.id.textViewName);
        textViewClanDesc = itemView.findViewById(R.id.textViewClanDesc);
        textViewLevelNumber = itemView.findViewById(R.id.textViewLevelNumber);
        textViewMember = itemView.findViewById(R.id.textViewMember);
        buttonApply = itemView.findViewById(R.id.buttonApply);
        buttonCancel = itemView.findViewById(R.id.buttonCancel);
    }

    /**
     * The getters return the same view objects on every call. Text, images or listeners set
     * through them stay on the row until the adapter sets them again, which matters when
     * RecyclerView reuses this holder for another clan.
     */
    public LinearLayout getLinearLayoutContentView() {
        return linearLayoutContentView;
    }

    public ImageView getImageViewAvatar() {
        return imageViewAvatar;
    }

    public TextView getTextViewArtistName() {
        return textViewArtistName;
    }

    public TextView getTextViewName() {
        return textViewName;
    }

    public TextView getTextViewClanDesc() {
        return textViewClanDesc;
    }

    public TextView getTextViewLevelNumber() {
        return textViewLevelNumber;
    }

    public TextView getTextViewMember() {
        return textViewMember;
    }

    public Button getButtonApply() {
        return buttonApply;
    }

    public Button getButtonCancel() {
        return buttonCancel;
    }
}
