/*
 * Lists cards as thumbnail rows and lets the user select several of them. onBindViewHolder loads
 * each card's thumbnail with Glide and shows the overlay when the row's position is a key in
 * selectedCards. A tap toggles that key and rebinds only that row, and getSelectedCardModel hands
 * the chosen cards to the caller.
 */
package com.talralix.pickit.main.display.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talralix.pickit.R;
import com.talralix.pickit.network.retrofit2.model.CardModel;

import common.MyApplication;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisplayEditCardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageView)
        ImageView imageView;

        @BindView(R.id.layoutSelected)
        View layoutSelected;

        @BindView(R.id.layoutRoot)
        View layoutRoot;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Keyed by adapter position; the presence of a key marks the row as selected, and the value is
     * the card shown there when it was tapped.
     */
    private Map<Integer, CardModel> selectedCards = new HashMap<>();

    private List<CardModel> cards;

    public DisplayEditCardListAdapter(List<CardModel> cards) {
        this.cards = cards;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder vh = (ItemViewHolder)holder;

        final CardModel cardModel = cards.get(position);
        Glide.with(MyApplication.context)
                .load(cardModel.getThumbImageUrl())
                .into(vh.imageView);

        // 이 위치가 selectedCards 에 들어있으면 선택되었음을 나타낸다.
        if (selectedCards.get(position) != null) {
            vh.layoutSelected.setVisibility(View.VISIBLE);
        } else {
            vh.layoutSelected.setVisibility(View.INVISIBLE);
        }

        // The position and card are captured at bind time, so a tap toggles the row as it was when
        // last bound.
        vh.layoutRoot.setOnClickListener((View v) -> toggleCardSelection(position, cardModel, v));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_selectable, parent, false);
        return new ItemViewHolder(v);
    }

    private void toggleCardSelection(int position, CardModel cardModel, View v) {
        // A first tap on row 3 stores the card under key 3 and a second tap removes it; either way
        // only row 3 is rebound to show or hide its overlay.
        if (selectedCards.get(position) != null) {
            selectedCards.remove(position);
        } else {
            selectedCards.put(position, cardModel);
        }

        notifyItemChanged(position);
    }

    public Collection<CardModel> getSelectedCardModel() {
        // This is the map's live values view, so later taps change it; its order follows HashMap
        // iteration, not tap order or list order.
        return selectedCards.values();
    }
}
