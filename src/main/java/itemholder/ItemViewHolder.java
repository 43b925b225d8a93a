/*
 * Keeps a user row's root, picture, login id and follow control, found once at creation so each
 * bind of a recycled row reuses them.
 */
package itemholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;

/**
 * User row of UserFollowAdapter (item_user).
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    private final View item;
    private final ImageView userPicture;
    private final TextView userLoginId;
    private final View btnFollow;

    public ItemViewHolder(View view) {
        super(view);
        item = view.findViewById(R.id.item);
        userPicture = view.findViewById(R.id.userPicture);
        userLoginId = view.findViewById(R.id.userLoginId);
        // btnFollow is a plain View, so the layout may use any view class as the follow control.
        btnFollow = view.findViewById(R.id.btnFollow);
    }

    public View getItem() {
        return item;
    }

    public ImageView getUserPicture() {
        return userPicture;
    }

    public TextView getUserLoginId() {
        return userLoginId;
    }

    public View getBtnFollow() {
        return btnFollow;
    }
}
