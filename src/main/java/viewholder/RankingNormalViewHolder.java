/*
 * Caches the six views of one clan-ranking row for an adapter to bind: rank number, avatar, name,
 * current experience and member count inside the content container. RankingTop3ViewHolder reuses
 * this class unchanged for the top rows.
 */
package viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;

/**
 * Row of a clan ranked fourth or lower in the clan ranking (item_community_ranking_normal_list).
 */
public class RankingNormalViewHolder extends RecyclerView.ViewHolder {

    private final LinearLayout linearLayoutContentView;
    private final TextView textViewRankingNumber;
    private final ImageView imageViewAvatar;
    private final TextView textViewName;
    private final TextView textViewCurrentExp;
    private final TextView textViewMember;

    /**
     * The lookups run once per holder. RankingTop3ViewHolder passes its own row through this
     * constructor, so that layout needs the same six ids, or the matching getters return null.
     */
    public RankingNormalViewHolder(View itemView) {
        super(itemView);
        linearLayoutContentView = itemView.findViewById(R.id.linearLayoutContentView);
        textViewRankingNumber = itemView.findViewById(R.id.textViewRankingNumber);
        imageViewAvatar = itemView.findViewById(R.id.imageViewAvatar);
        textViewName = itemView.findViewById(R.id.textViewName);
        textViewCurrentExp = itemView.findViewById(R.id.textViewCurrentExp);
        textViewMember = itemView.findViewById(R.id.textViewMember);
    }

    public LinearLayout getLinearLayoutContentView() {
        return linearLayoutContentView;
    }

    public TextView getTextViewRankingNumber() {
        return textViewRankingNumber;
    }

    public ImageView getImageViewAvatar() {
        return imageViewAvatar;
    }

    public TextView getTextViewName() {
        return textViewName;
    }

    public TextView getTextViewCurrentExp() {
        return textViewCurrentExp;
    }

    public TextView getTextViewMember() {
        return textViewMember;
    }
}
