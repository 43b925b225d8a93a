package viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;

/**
 * Row of a clan member. Serves two row layouts: item_community_member (avatar and leader icon
 * only) and item_community_member_info (also name, card count and the action controls); the
 * views a layout lacks stay null.
 */
public class MemberViewHolder extends RecyclerView.ViewHolder {

    private final View contentView;
    private final ImageView avatar;
    private final ImageView iconLeader;
    private final TextView clanName;
    private final TextView collectedCard;
    private final ImageView imageViewMore;
    private final View buttonDecide;

    public MemberViewHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.layoutContentView);
        avatar = itemView.findViewById(R.id.imageViewAvatar);
        iconLeader = itemView.findViewById(R.id.imageViewLeader);
        clanName = itemView.findViewById(R.id.textViewName);
        collectedCard = itemView.findViewById(R.id.textViewCollectedCard);
        imageViewMore = itemView.findViewById(R.id.imageViewMore);
        buttonDecide = itemView.findViewById(R.id.buttonDecide);
    }

    public View getContentView() {
        return contentView;
    }

    public ImageView getAvatar() {
        return avatar;
    }

    public ImageView getIconLeader() {
        return iconLeader;
    }

    /**
     * The member's name.
     */
    public TextView getClanName() {
        return clanName;
    }

    public TextView getCollectedCard() {
        return collectedCard;
    }

    public ImageView getImageViewMore() {
        return imageViewMore;
    }

    public View getButtonDecide() {
        return buttonDecide;
    }
}
