/*
 * Caches the views of one notice row, looked up once at creation so each rebind of a recycled row
 * reuses them instead of searching the layout again.
 */
package holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;

/**
 * Notice row of NoticeAdapter (item_notice): title, date and short text, and the bottom area with
 * cover and full text shown when the row is open.
 */
public class NoticeViewHolder extends RecyclerView.ViewHolder {

    /**
     * item, btnOpen and itemBottom are typed only as View, so the layout may use any view class
     * for them.
     */
    private final View item;
    private final TextView title;
    private final TextView date;
    private final View btnOpen;
    private final TextView shortContent;
    private final View itemBottom;
    private final ImageView cover;
    private final TextView content;

    public NoticeViewHolder(View view) {
        super(view);
        // Each lookup returns null when item_notice has no view with that id, and the matching
        // getter then hands out null.
        item = view.findViewById(R.id.item);
        title = view.findViewById(R.id.title);
        date = view.findViewById(R.id.date);
        btnOpen = view.findViewById(R.id.btnOpen);
        shortContent = view.findViewById(R.id.shortContent);
        itemBottom = view.findViewById(R.id.itemBottom);
        // The assignment casts, so a view with id cover that is not an ImageView throws when the
        // holder is built.
        cover = view.findViewById(R.id.cover);
        content = view.findViewById(R.id.content);
    }

    public View getItem() {
        return item;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getDate() {
        return date;
    }

    public View getBtnOpen() {
        return btnOpen;
    }

    public TextView getShortContent() {
        return shortContent;
    }

    public View getItemBottom() {
        return itemBottom;
    }

    public ImageView getCover() {
        return cover;
    }

    public TextView getContent() {
        return content;
    }
}
