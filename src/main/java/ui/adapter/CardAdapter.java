/*
 * Shows CardModel items as card images in a RecyclerView. Each bind loads the thumbnail with
 * Glide, using a unique or normal placeholder, and replays a drop-in animation with a random
 * delay. The list is held by reference, so callers must notify the adapter after changing it.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talralix.pickit.R;
import com.talralix.pickit.network.retrofit2.model.CardModel;

import java.util.List;
import java.util.Random;

/**
 * 카드 list Adapter
 */
public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CardModel> cards;

    public CardAdapter(Context context, List<CardModel> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null.
        return cards.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_card_display, parent, false);
        return new CardViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only CardViewHolder.
        CardViewHolder cardViewHolder = (CardViewHolder) holder;
        final CardModel card = cards.get(position);
        //load image
        int placeholder = card.isUnique() ? R.drawable.card_default_unique : R.drawable.card_default_normal;
        // With no URL, the placeholder drawable itself is loaded as the image.
        if (card.getThumbImageUrl() == null) {
            //load default image
            Glide.with(context).load(placeholder).into(cardViewHolder.cardPicture);
        } else {
            Glide.with(context).load(card.getThumbImageUrl())
                .placeholder(placeholder)
                .into(cardViewHolder.cardPicture);
        }
        //animation
        Random random = new Random();
        cardViewHolder.itemView.setVisibility(View.VISIBLE);
        // Slides the card from dp_84 above into place over 500 ms. A random 0 to 299 ms start
        // offset staggers the cards, and setFillAfter keeps the end position. This runs on every
        // bind, including when a card scrolls back into view.
        TranslateAnimation anim = new TranslateAnimation(0, 0, -context.getResources().getDimensionPixelSize(R.dimen.dp_84),0);
        anim.setDuration(500);
        anim.setStartOffset(random.nextInt(300));
        anim.setFillAfter(true);
        cardViewHolder.itemView.startAnimation(anim);
    }

    private static class CardViewHolder extends RecyclerView.ViewHolder {
        public final ImageView cardPicture;
        public boolean shouldAnimate;

        public CardViewHolder(View itemView) {
            super(itemView);
            cardPicture = itemView.findViewById(R.id.imageViewCard);
            shouldAnimate = true;
        }
    }
}
