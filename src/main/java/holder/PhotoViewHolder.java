/*
 * Looks up a photo row's outer view and its image once, at creation, so each bind of a recycled
 * row reuses them.
 */
package holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;

/**
 * Photo row of PhotoAdapter (item_photo).
 */
public class PhotoViewHolder extends RecyclerView.ViewHolder {

    private final View item;
    private final ImageView image;

    public PhotoViewHolder(View view) {
        super(view);
        // item is looked up by id, apart from the holder's root itemView.
        item = view.findViewById(R.id.item);
        image = view.findViewById(R.id.image);
    }

    public View getItem() {
        return item;
    }

    public ImageView getImage() {
        return image;
    }
}
