package bottom;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Bottom row (bottom_pack); PhotoAdapter binds nothing to it.
 */
public class PackBottomViewHolder extends RecyclerView.ViewHolder {

    public PackBottomViewHolder(View view) {
        super(view);
    }
}
