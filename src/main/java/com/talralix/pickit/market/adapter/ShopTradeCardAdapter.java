/*
 * Binds a list of MarketCard trade offers to RecyclerView rows, each showing a thumbnail with a
 * default placeholder, the collection and group names, and the coin price on a button. Taps on the
 * image go to an optional TradeCardClickListener that is set after construction. getCardIds lists
 * the ids in current order. The no-argument constructor starts with an empty list.
 */
package com.talralix.pickit.market.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talralix.pickit.R;

import java.util.ArrayList;
import java.util.List;

import app.network.response.MarketCard;

public class ShopTradeCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MarketCard> cards;
    private TradeCardClickListener listener;

    /**
     * The listener is not set by either constructor, so taps are ignored until setListener is
     * called.
     */
    private void notifyTradeCardClicked(MarketCard card, View view) {
        if (listener != null) {
            listener.callbackInterfaceShowTradeCard(card);
        }
    }

    /**
     * One id per card in list order, duplicates kept; an empty list gives an empty result.
     */
    public ArrayList<Integer> getCardIds() {
        ArrayList<Integer> result = new ArrayList<>();

        for (MarketCard card : cards) {
            result.add(card.getId());
        }

        return result;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * The lint warning is suppressed because the price text is built by string concatenation
     * instead of from a resource.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TradeCardViewHolder cardHolder = (TradeCardViewHolder) holder;
        MarketCard card = cards.get(position);

        // The default card drawable is shown until the thumbnail has loaded.
        Glide.with(context)
                .load(card.getThumbImageUrl())
                .placeholder(R.drawable.card_default_normal)
                .into(cardHolder.imageViewCard);

        cardHolder.imageViewCard.setOnClickListener((view) -> notifyTradeCardClicked(card, view));

        cardHolder.textViewCollection.setText(card.getCollectionName());
        cardHolder.textViewGroup.setText(card.getGroupName());

        // For example, a price of 250 shows " 250"; the leading space is part of the text.
        cardHolder.buttonCoinPrice.setText(" " + card.getCoinPrice());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_card_trade, parent, false);
        return new TradeCardViewHolder(view);
    }

    private static class TradeCardViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageViewCard;
        public final TextView textViewCollection;
        public final TextView textViewGroup;
        public final Button buttonCoinPrice;

        public TradeCardViewHolder(@NonNull View itemView) {
            super(itemView);

            imageViewCard = itemView.findViewById(R.id.imageViewCard);
            textViewCollection = itemView.findViewById(R.id.textViewCollection);
            textViewGroup = itemView.findViewById(R.id.textViewGroup);
            buttonCoinPrice = itemView.findViewById(R.id.buttonCoinPrice);
        }
    }

    public interface TradeCardClickListener {
        public void callbackInterfaceShowTradeCard(MarketCard card);
    }

    public void setListener(TradeCardClickListener listener) {
        this.listener = listener;
    }

    /**
     * Starts with an empty list and a null context.
     */
    public ShopTradeCardAdapter() {
        this.cards = new ArrayList<>();
    }

    public ShopTradeCardAdapter(Context context, List<MarketCard> cards) {
        this.context = context;
        // The list is kept by reference, so a caller changing it must also notify the adapter for
        // the rows to match.
        this.cards = cards;
    }
}
