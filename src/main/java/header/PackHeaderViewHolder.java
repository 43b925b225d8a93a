package header;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Header row (header_pack); PhotoAdapter binds nothing to it.
 */
public class PackHeaderViewHolder extends RecyclerView.ViewHolder {

    public PackHeaderViewHolder(View view) {
        super(view);
    }
}
