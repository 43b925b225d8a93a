/*
 * Lists image paths as selectable thumbnail rows. onBindViewHolder loads each path with Glide and
 * shows the overlay when the row's position is a key in selectedPaths. A tap on the row's root
 * toggles that position and rebinds only that row. getSelectedImagePath returns the paths
 * currently chosen.
 */
package com.talralix.pickit.main.display.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talralix.pickit.R;

import common.MyApplication;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisplayEditImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageView)
        ImageView imageView;

        @BindView(R.id.layoutSelected)
        View layoutSelected;

        @BindView(R.id.layoutRoot)
        ConstraintLayout layoutRoot;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Maps a selected row's position to its path; a missing key means unselected. The annotation
     * silences the lint hint that suggests a SparseArray for Integer keys.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, String> selectedPaths = new HashMap<>();

    private List<String> imagePaths;

    public DisplayEditImageListAdapter(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder vh = (ItemViewHolder)holder;
        final String imagePath = imagePaths.get(position);
        Glide.with(MyApplication.context)
                .load(imagePath)
                .into(vh.imageView);

        // 이 위치가 selectedPaths 에 들어있으면 선택되었음을 나타낸다.
        if (selectedPaths.get(position) != null) {
            vh.layoutSelected.setVisibility(View.VISIBLE);
        } else {
            vh.layoutSelected.setVisibility(View.INVISIBLE);
        }

        // The lambda keeps this bind's position and path, so the toggle refers to the row as it
        // was when bound.
        vh.layoutRoot.setOnClickListener((View v) -> toggleImageSelection(position, imagePath, v));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_selectable, parent, false);
        return new ItemViewHolder(v);
    }

    private void toggleImageSelection(int position, String imagePath, View v) {
        // A null get means not yet selected. For example, the first tap on row 2 stores its path
        // and the second tap removes it again.
        if (selectedPaths.get(position) == null) {
            selectedPaths.put(position, imagePath);
        } else {
            selectedPaths.remove(position);
        }

        notifyItemChanged(position);
    }

    public Collection<String> getSelectedImagePath() {
        // This is the map's live values view: it changes with later taps and iterates in HashMap
        // order, not tap order.
        return selectedPaths.values();
    }
}
