package holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Card row (item_pack_card); PhotoAdapter binds nothing to it.
 */
public class PackCardViewHolder extends RecyclerView.ViewHolder {

    public PackCardViewHolder(View view) {
        super(view);
    }
}
