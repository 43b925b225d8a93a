/*
 * Finds the five views of a ranking row once, in the constructor, and hands them out through
 * getters; field names differ from the layout ids, so textViewRank feeds userRank and
 * imageViewProfile feeds userPicture.
 */
package holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;

/**
 * One ranking row of layout item_user_rank: rank, profile picture, name, message and score. The
 * whole row is the clickable item.
 */
public class UserRankHolder extends RecyclerView.ViewHolder {

    private final TextView userRank;
    private final ImageView userPicture;
    private final TextView userName;
    private final TextView userMessage;
    private final TextView userScore;

    public UserRankHolder(View itemView) {
        super(itemView);
        userRank = itemView.findViewById(R.id.textViewRank);
        userPicture = itemView.findViewById(R.id.imageViewProfile);
        userName = itemView.findViewById(R.id.textViewName);
        userMessage = itemView.findViewById(R.id.textViewMessage);
        userScore = itemView.findViewById(R.id.textViewScore);
    }

    /**
     * Returns the root itemView itself rather than a looked-up child, so the layout needs no view
     * with id item.
     */
    public View getItem() {
        return itemView;
    }

    public TextView getUserRank() {
        return userRank;
    }

    public ImageView getUserPicture() {
        return userPicture;
    }

    public TextView getUserName() {
        return userName;
    }

    public TextView getUserMessage() {
        return userMessage;
    }

    public TextView getUserScore() {
        return userScore;
    }
}
