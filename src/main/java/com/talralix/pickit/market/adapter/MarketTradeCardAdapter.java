/*
 * Binds a list of MarketCard to RecyclerView rows in one of two layouts, chosen by
 * MarketTradeCardAdapterType. Every row shows the card thumbnail and passes taps on it to an
 * optional CardClickListener that is set after construction. In Market mode a row also shows the
 * name, the card number against its maximum and the coin price, and it dims cards whose trade
 * history status is 1. The type is read both when holders are created and when they are bound.
 */
package com.talralix.pickit.market.adapter;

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

import java.util.List;
import java.util.Locale;

import app.network.response.MarketCard;

public class MarketTradeCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MarketCard> cards;
    private CardClickListener listener;
    /**
     * The type decides the layout in onCreateViewHolder and which views are filled in
     * onBindViewHolder.
     */
    private MarketTradeCardAdapterType type;

    public MarketTradeCardAdapter(Context context, List<MarketCard> cards, MarketTradeCardAdapterType type) {
        this.context = context;
        this.cards = cards;
        this.type = type;
    }

    /**
     * The listener is not set by the constructor, so taps are ignored until setListener is called.
     */
    private void notifyCardClicked(MarketCard card, View view) {
        if (listener != null) {
            listener.onClick(card);
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CardViewHolder cardHolder = (CardViewHolder) holder;
        MarketCard card = cards.get(position);

        Glide.with(context)
                .load(card.getThumbImageUrl())
                .into(cardHolder.imageViewCard);

        cardHolder.imageViewCard.setOnClickListener((view) -> notifyCardClicked(card, view));
        // Alpha is reset to full opacity on every bind because holders are reused: without this, a
        // holder that last showed a dimmed card would stay dimmed for a card that isn't.
        cardHolder.imageViewCard.setImageAlpha(255);

        if (type == MarketTradeCardAdapterType.Market) {
            if (card.getTradeHistoryStatus() == 1) {
                // 125 out of 255 draws the thumbnail at roughly half opacity.
                cardHolder.imageViewCard.setImageAlpha(125);
            }

            // Only Market mode fills the name, number and price; in Sell mode a row gets just the
            // image and its click handler.
            cardHolder.textViewName.setText(card.getDisplayName());
            // For example, card 3 with a maximum of 50 shows "3 / 50", with digits formatted for
            // the default locale.
            cardHolder.textViewCardNo.setText(String.format(Locale.getDefault(), "%d / %d", card.getCardNo(), card.getMaxCardNo()));
            // The price is boxed and turned into text, so 1200 is shown as "1200".
            cardHolder.buttonCardPrice.setText(Integer.valueOf(card.getCoinPrice()).toString());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        int layoutId = type == MarketTradeCardAdapterType.Market ? R.layout.item_trade_card_type_market : R.layout.item_trade_card_type_sell;
        view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new CardViewHolder(view);
    }

    private static class CardViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageViewCard;
        public final TextView textViewName;
        public final TextView textViewCardNo;
        public final Button buttonCardPrice;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);

            imageViewCard = itemView.findViewById(R.id.imageViewCard);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewCardNo = itemView.findViewById(R.id.textViewCardNo);
            buttonCardPrice = itemView.findViewById(R.id.buttonCardPrice);
        }
    }

    public interface CardClickListener {
        public void onClick(MarketCard card);
    }

    public void setListener(CardClickListener listener) {
        this.listener = listener;
    }

    /**
     * getItemViewType is not overridden, so holders that already exist keep the layout of the type
     * in force when they were created.
     */
    public void setType(MarketTradeCardAdapterType type) {
        this.type = type;
    }

    public enum MarketTradeCardAdapterType {
        Market,
        Sell
    }
}
