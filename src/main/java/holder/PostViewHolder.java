package holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;

/**
 * Full post row (item_post, header_post). Built on a layout without these ids, every getter
 * returns null.
 */
public class PostViewHolder extends RecyclerView.ViewHolder {

    /**
     * Click targets are typed as plain View, so the layout may use any view class for them.
     */
    private final View item;
    private final View btnUserProfile;
    private final ImageView userPicture;
    private final TextView userLoginId;
    private final TextView postDate;
    private final TextView postContent;
    private final ImageView postContentPicture;
    private final View btnPostLike;
    /**
     * The counters are TextViews kept apart from their buttons, so a count can be changed without
     * touching the button view.
     */
    private final TextView btnPostLikeCnt;
    private final View btnPostComment;
    private final TextView btnPostCommentCnt;
    private final View btnPostBookmark;
    private final View btnPostMore;

    /**
     * Caches every view a full post row can bind, looked up once here so recycled rows are
     * refilled without searching the layout again; the getters only return these references and
     * nothing in this class sets text or listeners.
     */
    public PostViewHolder(View view) {
        super(view);
        // A lookup whose id is absent leaves its field null for the holder's life, since the
        // fields are final and set only here.
        item = view.findViewById(R.id.item);
        btnUserProfile = view.findViewById(R.id.btnUserProfile);
        userPicture = view.findViewById(R.id.userPicture);
        userLoginId = view.findViewById(R.id.userLoginId);
        postDate = view.findViewById(R.id.postDate);
        postContent = view.findViewById(R.id.postContent);
        // Typed fields cast the found view, so a view with id postContentPicture that is not an
        // ImageView throws here.
        postContentPicture = view.findViewById(R.id.postContentPicture);
        btnPostLike = view.findViewById(R.id.btnPostLike);
        btnPostLikeCnt = view.findViewById(R.id.btnPostLikeCnt);
        btnPostComment = view.findViewById(R.id.btnPostComment);
        btnPostCommentCnt = view.findViewById(R.id.btnPostCommentCnt);
        btnPostBookmark = view.findViewById(R.id.btnPostBookmark);
        btnPostMore = view.findViewById(R.id.btnPostMore);
    }

    public View getItem() {
        return item;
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

    public TextView getPostDate() {
        return postDate;
    }

    public TextView getPostContent() {
        return postContent;
    }

    public ImageView getPostContentPicture() {
        return postContentPicture;
    }

    public View getBtnPostLike() {
        return btnPostLike;
    }

    public TextView getBtnPostLikeCnt() {
        return btnPostLikeCnt;
    }

    public View getBtnPostComment() {
        return btnPostComment;
    }

    public TextView getBtnPostCommentCnt() {
        return btnPostCommentCnt;
    }

    public View getBtnPostBookmark() {
        return btnPostBookmark;
    }

    public View getBtnPostMore() {
        return btnPostMore;
    }
}
