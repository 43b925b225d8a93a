package holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Header and bottom rows of NoticeAdapter; nothing is bound to them.
 */
public class NoticeHeaderViewHolder extends RecyclerView.ViewHolder {

    public NoticeHeaderViewHolder(View view) {
        super(view);
    }
}
