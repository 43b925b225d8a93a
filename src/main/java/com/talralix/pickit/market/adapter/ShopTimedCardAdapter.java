/*
 * Shows timed shop cards, each with a thumbnail, collection and group names and a countdown
 * button, and removes a card from the list when its countdown ends. Remaining time is kept in a
 * map keyed by collection name. startCountdown seeds it once per name from the card's available
 * seconds and runs a CountDownTimer that rewrites the entry every second. Each bound holder runs
 * its own timer starting from that shared value, and the holder's timer is cancelled on rebind and
 * on recycle. Taps on the image go to an optional PackClickListener.
 */
package com.talralix.pickit.market.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talralix.pickit.R;
import com.talralix.pickit.network.retrofit2.model.CardModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopTimedCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CardModel> cards;
    /**
     * Keyed by collection name, not by id, so cards of the same collection share one entry and the
     * first card's seconds win. Values are whole seconds.
     */
    private HashMap<String, Long> remainingSeconds = new HashMap<>();
    private PackClickListener listener;

    private void startCountdown(CardModel card) {
        // Only the first call for a name starts a timer; later calls find the entry and do
        // nothing.
        Long seconds = remainingSeconds.get(card.getCollectionName());
        if (seconds == null) {
            remainingSeconds.put(card.getCollectionName(), card.getAvailableSeconds());
            // For example, 90 available seconds gives a 90000 ms timer ticking every 1000 ms;
            // about 30 seconds in, the entry reads 60. onFinish is empty, so the entry keeps the
            // last value onTick wrote.
            CountDownTimer countDownTimer = new CountDownTimer(card.getAvailableSeconds() * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    remainingSeconds.remove(card.getCollectionName());
                    remainingSeconds.put(card.getCollectionName(), millisUntilFinished / 1000L);
                }

                @Override
                public void onFinish() {
                }
            };
            countDownTimer.start();
        }
    }

    private void notifyPackClicked(CardModel card, View view) {
        if (listener != null) {
            listener.callbackInterfaceShowPack(card);
        }
    }

    /**
     * One id per card in current list order, duplicates kept; an empty list gives an empty result.
     */
    public ArrayList<Integer> getCardIds() {
        ArrayList<Integer> result = new ArrayList<>();

        for (CardModel card : cards) {
            result.add(card.getId());
        }

        return result;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TimedCardViewHolder cardHolder = (TimedCardViewHolder) holder;
        CardModel card = cards.get(position);

        // The placeholder shown while the thumbnail loads depends on whether the card is unique.
        int defaultResource = card.isUnique() ? R.drawable.card_default_unique : R.drawable.card_default_normal;

        Glide.with(context)
                .load(card.getThumbImageUrl())
                .placeholder(defaultResource)
                .into(cardHolder.imageViewCard);

        cardHolder.imageViewCard.setOnClickListener((view) -> notifyPackClicked(card, view));

        cardHolder.textViewCollection.setText(card.getCollectionName());
        cardHolder.textViewGroup.setText(card.getGroupName());
        // The label is reset before the new countdown starts, so a reused holder doesn't show the
        // previous card's time until the first tick.
        cardHolder.buttonTimer.setText(" 00:00:00");

        // The old timer is cancelled so that a previous card's countdown stops writing into this
        // reused button and can no longer trigger that card's removal.
        if (cardHolder.timer != null) {
            cardHolder.timer.cancel();
        }

        // This makes sure the map has an entry for this collection before it is read below;
        // otherwise seconds could be null and unboxing would throw.
        startCountdown(card);

        Long seconds = remainingSeconds.get(card.getCollectionName());
        // Starting from the shared remaining time lets a rebind resume the countdown instead of
        // restarting it. For example, an entry of 3600 gives a 3,600,000 ms timer.
        cardHolder.timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = " " + card.getTimeLeftString();
                cardHolder.buttonTimer.setText(time);
                // The card object itself is updated on each tick, and the colour bands below read
                // the value just set.
                card.setAvailableSeconds(millisUntilFinished / 1000L);
                // Below 1800 s (30 minutes), the danger background with white text is used. Below
                // 172800 s (48 hours), danger-coloured text is drawn on the coin background.
                // Otherwise dark text is used. For example, 7200 s (2 hours) falls in the middle
                // band.
                if (card.getAvailableSeconds() < 1800L) {
                    cardHolder.buttonTimer.setBackground(ContextCompat.getDrawable(context, R.drawable.round_button_bg_danger));
                    cardHolder.buttonTimer.setTextColor(context.getResources().getColor(R.color.textColorWhite));
                    cardHolder.buttonTimer.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.clock_white), null, null, null);
                } else if (card.getAvailableSeconds() < 172800L) {
                    cardHolder.buttonTimer.setBackground(ContextCompat.getDrawable(context, R.drawable.round_shop_coin));
                    cardHolder.buttonTimer.setTextColor(context.getResources().getColor(R.color.textDanger));
                    cardHolder.buttonTimer.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.clock_danger), null, null, null);
                } else {
                    cardHolder.buttonTimer.setBackground(ContextCompat.getDrawable(context, R.drawable.round_shop_coin));
                    cardHolder.buttonTimer.setTextColor(context.getResources().getColor(R.color.colorBgDark));
                    cardHolder.buttonTimer.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.clock_dark), null, null, null);
                }
            }

            @Override
            public void onFinish() {
                // Posted, as a card bound with no time left finishes inside start(), while the list
                // lays out and may not be changed.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Keeps the last index whose id matches. If nothing matches, target stays -1
                    // and no card is removed.
                    int target = -1;

                    // The card is looked up by id rather than by its bind position, because
                    // earlier removals can shift positions after the bind.
                    for (int i = 0; i < cards.size(); i++) {
                        if (cards.get(i).getId() == card.getId()) {
                            target = i;
                        }
                    }

                    if (target < 0) return;
                    cards.remove(target);
                    // notifyItemRemoved lets the list animate the removal and shift later rows
                    // without rebinding all of them.
                    notifyItemRemoved(target);
                });
            }
        }.start();
    }

    /**
     * A holder let go by the list stops its countdown; a later bind starts a new one from the
     * shared remaining time.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (((TimedCardViewHolder) holder).timer != null) {
            ((TimedCardViewHolder) holder).timer.cancel();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_card_timed, parent, false);
        return new TimedCardViewHolder(view);
    }

    private static class TimedCardViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageViewCard;
        public final TextView textViewCollection;
        public final TextView textViewGroup;
        public final Button buttonTimer;
        /**
         * Owned by the holder; it is null until the first bind and is replaced on every bind.
         */
        public CountDownTimer timer;

        public TimedCardViewHolder(@NonNull View itemView) {
            super(itemView);

            imageViewCard = itemView.findViewById(R.id.imageViewCard);
            textViewCollection = itemView.findViewById(R.id.textViewCollection);
            textViewGroup = itemView.findViewById(R.id.textViewGroup);
            buttonTimer = itemView.findViewById(R.id.buttonTimer);
        }
    }

    public interface PackClickListener {
        public void callbackInterfaceShowPack(CardModel card);
    }

    public void setListener(PackClickListener listener) {
        this.listener = listener;
    }

    /**
     * Starts with an empty list and no context, and no countdowns.
     */
    public ShopTimedCardAdapter() {
        this.cards = new ArrayList<>();
    }

    /**
     * Countdowns start here for each card, so time runs from the adapter's creation and not from
     * when a card is first shown. The given list is kept by reference, and expired cards are
     * removed from it directly.
     */
    public ShopTimedCardAdapter(Context context, List<CardModel> cards) {
        this.context = context;
        this.cards = cards;
        for (CardModel card : cards) {
            startCountdown(card);
        }
    }
}
