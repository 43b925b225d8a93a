/*
 * Shows packs as rows that can each be toggled on or off, and reports the selection as collection
 * ids. A tap adds the pack to selectedPacks or removes it, then redraws that row; selectAll and
 * deselectAll replace the whole list and redraw every row. getSelectedPackIds encodes "all
 * selected" as null and "none selected" as a single -1.
 */
package com.talralix.pickit.market.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talralix.pickit.R;
import com.talralix.pickit.network.retrofit2.model.PackModel;

import java.util.ArrayList;

public class MarketPackDisplayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String logTag = MarketShopAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<PackModel> packs;
    /**
     * The constructor replaces this initial list with the caller's. After selectAll or deselectAll
     * the field points to a new list, so the list the caller passed in stops following the
     * selection.
     */
    private ArrayList<PackModel> selectedPacks = new ArrayList<>();

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.item) {
                int index = (int) view.getTag();
                if (index >= packs.size()) return;

                // contains and remove use PackModel equality, the same check onBindViewHolder uses
                // to mark rows.
                if (selectedPacks.contains(packs.get(index))) {
                    selectedPacks.remove(packs.get(index));
                } else {
                    selectedPacks.add(packs.get(index));
                }

                // Only the tapped row changes state, so only that row is redrawn.
                notifyItemChanged(index);
            }
        }
    };

    public MarketPackDisplayAdapter(Context context,
                                    ArrayList<PackModel> packs,
                                    ArrayList<PackModel> selectedPacks) {
        this.context = context;
        this.packs = packs;
        this.selectedPacks = selectedPacks;
    }

    public void addPacks(ArrayList<PackModel> packs, ArrayList<PackModel> selectedPacks) {
        // Both lists are appended as given, with no check for packs already present.
        this.packs.addAll(packs);
        this.selectedPacks.addAll(selectedPacks);
        notifyDataSetChanged();
    }

    public void clearPacks() {
        this.packs.clear();
        // deselectAll also triggers the redraw, which covers the cleared pack list.
        deselectAll();
    }

    public void deselectAll() {
        selectedPacks = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    public ArrayList<Integer> getSelectedPackIds() {
        ArrayList<Integer> selectedPackIds = new ArrayList<>();
        for (PackModel selected : getSelectedPacks()) {
            selectedPackIds.add(selected.getCollectionId());
        }
        // With 5 packs: 2 selected gives their two ids, all 5 gives null, and none gives [-1].
        // With no packs and nothing selected, 0 equals 0 and the result is null.
        if (selectedPackIds.size() == getItemCount()) {
            return null;
        } else {
            if (selectedPackIds.size() == 0) {
                selectedPackIds.add(-1);
            }
            return selectedPackIds;
        }
    }

    public ArrayList<PackModel> getSelectedPacks() {
        return selectedPacks;
    }

    public boolean isEmpty() {
        // Refers to the selection, not to the pack list: true whenever no pack is selected.
        if (selectedPacks.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PackViewHolder) {
            // Set on every bind because holders are reused and may carry another row's state.
            holder.itemView.setSelected(selectedPacks.contains(packs.get(position)));

            PackModel pack = packs.get(position);
            PackViewHolder packHolder = (PackViewHolder) holder;

            Glide.with(context)
                    .load(pack.getImageUrl())
                    .into(packHolder.packPicture);
            packHolder.packPicture.setVisibility(View.VISIBLE);

            // The pixel size comes from a dimension resource and is applied to the whole name as
            // an absolute-size span.
            int packNameSize = context.getResources().getDimensionPixelSize(R.dimen.sp_14);
            SpannableString packName = new SpannableString(pack.getCollectionName());
            packName.setSpan(new AbsoluteSizeSpan(packNameSize), 0, pack.getCollectionName().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            packHolder.packTitle.setText(TextUtils.concat(packName));

            packHolder.item.setTag(position);
            packHolder.item.setOnClickListener(itemClickListener);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) packHolder.rootLayout.getLayoutParams();
            // A 20 dp start margin on the first row only, converted to pixels; other rows get 0,
            // so a reused holder drops a margin set on an earlier bind.
            int marginPx = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    (position == 0) ? 20 : 0,
                    context.getResources().getDisplayMetrics());
            layoutParams.setMarginStart(marginPx);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.market_pack_display_item, parent, false);

        return new PackViewHolder(view);
    }

    public void selectAll() {
        // A copy of packs, so a later change to the pack list leaves the selection as it was.
        selectedPacks = new ArrayList<>(packs);
        notifyDataSetChanged();
    }

    class PackViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.packDisplayItemRootLayout)
        LinearLayout rootLayout;

        @BindView(R.id.item)
        LinearLayout item;

        @BindView(R.id.packPicture)
        ImageView packPicture;

        @BindView(R.id.packTitle)
        TextView packTitle;


        PackViewHolder(View recyclerViewItem) {
            super(recyclerViewItem);
            ButterKnife.bind(this, itemView);
        }
    }
}
