/*
 * Lists the objects in UserDisplayObject as thumbnail rows and tracks one selected row. Row i
 * shows thumbnails[i], and a tap sends drawables[i] to the listener. selectedIndex starts at -1,
 * meaning nothing is selected, and every row is drawn fully opaque until the first tap.
 */
package com.talralix.pickit.main.display.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talralix.pickit.R;
import com.talralix.pickit.network.retrofit2.model.UserDisplayObject;

public class DisplayEditObjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ObjectSelectListener {

        void onObjectSelect(int objectDrawableResId);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageView)
        public ImageView imageView;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private ObjectSelectListener listener;

    public DisplayEditObjectAdapter(ObjectSelectListener listener) {
        this.listener = listener;
    }

    /**
     * -1 until the first tap; no path sets it back to -1, and tapping the selected row keeps it
     * selected.
     */
    private int selectedIndex = -1;

    private void selectObject(int position, int drawableId, View v) {
        // 선택 hightlight 변경
        selectedIndex = position;

        // Every row's alpha depends on the selection, so all rows are rebound, not just the old
        // and new ones.
        notifyDataSetChanged();

        if (listener != null) {
            listener.onObjectSelect(drawableId);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getItemCount() {
        return UserDisplayObject.drawables.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder vh = (ItemViewHolder) holder;

        // The row count comes from drawables.length, so thumbnails needs at least as many entries
        // in the same order.
        int thumbnailRes = UserDisplayObject.thumbnails[position];
        vh.imageView.setImageResource(thumbnailRes);

        // 선택된 항목이 있으면 나머지 항목은 반투명하게 표시한다.
        if (selectedIndex >= 0 && selectedIndex != position) {
            // 128 of 255 is about half opacity for the rows that are not selected; the selected
            // row, or every row while selectedIndex is -1, gets 255.
            vh.imageView.setImageAlpha(128);
        } else {
            vh.imageView.setImageAlpha(255);
        }

        // The listener receives the drawable resource of the clicked row's object.
        vh.imageView.setOnClickListener((View v) -> selectObject(position, UserDisplayObject.drawables[position], v));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_display_edit_object, parent, false);
        return new ItemViewHolder(v);
    }

}
