/*
 * Holds the two views a card or tile row binds, found once at creation; both layouts are searched
 * for the same ids, so a layout without one gives a null getter.
 */
package holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;

/**
 * Card and tile rows of PostAdapter (item_post_card, item_post_tile).
 */
public class PostCardViewHolder extends RecyclerView.ViewHolder {

    private final View item;
    private final ImageView postContentPicture;

    public PostCardViewHolder(View view) {
        super(view);
        item = view.findViewById(R.id.item);
        postContentPicture = view.findViewById(R.id.postContentPicture);
    }

    public View getItem() {
        return item;
    }

    public ImageView getPostContentPicture() {
        return postContentPicture;
    }
}
