/*
 * Keeps the four views of a comment row, found once in the constructor, so binding a recycled row
 * sets text, picture and click target without searching the view tree again.
 */
package holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;

/**
 * Comment row of PostCommentAdapter (item_comment).
 */
public class CommentViewHolder extends RecyclerView.ViewHolder {

    private final View btnUserProfile;
    private final ImageView userPicture;
    private final TextView userLoginId;
    private final TextView commentContent;

    public CommentViewHolder(View view) {
        super(view);
        // Typed as a plain View, so the layout may use any view class for the profile target.
        btnUserProfile = view.findViewById(R.id.btnUserProfile);
        userPicture = view.findViewById(R.id.userPicture);
        userLoginId = view.findViewById(R.id.userLoginId);
        commentContent = view.findViewById(R.id.commentContent);
    }

    public View getBtnUserProfile() {
        return btnUserProfile;
    }

    public ImageView getUserPicture() {
        return userPicture;
    }

    public TextView getUserLoginId() {
        return userLoginId;
    }

    public TextView getCommentContent() {
        return commentContent;
    }
}
