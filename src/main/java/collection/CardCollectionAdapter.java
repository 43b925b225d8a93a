/*
 * Shows a grid of cards, binding each CardModel to a CardViewHolder whose picture Glide loads.
 * Purchased cards show their thumbnail, with a one-time slide-in when the model's animation flag
 * is set. Other cards show only a default background chosen by isUnique. Tapping a purchased
 * card's picture starts CardActivity with the card id and logs a view event to Firebase and
 * Facebook. The analytics loggers are created in onCreateViewHolder, so they exist by the time any
 * bound holder can be clicked.
 */
package collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talralix.pickit.R;
import com.talralix.pickit.card.CardActivity;
import com.talralix.pickit.network.retrofit2.model.CardModel;

import java.util.ArrayList;

public class CardCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context				context;
    /**
     * Backing list, used as given; a null list is treated as empty by getItemCount, so no row is
     * bound.
     */
    private ArrayList<CardModel> cards;

    private FirebaseAnalytics   firebaseAnalytics;		// firebase 로그 분석 모듈
    private AppEventsLogger     appEventsLogger;        // facebook 로그 분석 모듈

    public CardCollectionAdapter(Context context, ArrayList<CardModel> cards)
    {
        this.context = context;
        this.cards   = cards;
    }

    /**
     * Returns without starting anything or logging for cards that are not yet purchased.
     */
    private void openCard(CardModel card, View itemView)
    {
        if (! card.isPurchased()) {
            return;
        }

        // 카드 정보를 호출한다.
        Intent intent = new Intent(context, CardActivity.class);
        intent.putExtra("CARD_ID", card.getId());
        intent.putExtra("CARD_ACTIVITY_MODE", 0);
        context.startActivity(intent);

        // Send event log
        Bundle data = new Bundle();
        data.putString("ItemID", "card_view");
        data.putString("Registration", "afterReg");
        data.putString("Device", "Android");
        // Both loggers receive the same event name and bundle; these fields stay null until
        // onCreateViewHolder has run at least once.
        firebaseAnalytics.logEvent("mypage_card_view", data);
        appEventsLogger.logEvent("mypage_card_view", data);
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (cards != null) {
            itemCount = cards.size();
        }
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        CardViewHolder cardViewHolder = (CardViewHolder) holder;
        // Records the bound position on every bind, because holders are recycled across positions.
        cardViewHolder.setStoredPosition(position);
        CardModel card = cards.get(position);

        // 카드 이미지 리소스를 설정한다.
        int defaultResId = card.isUnique()
                                        ? R.drawable.card_default_unique
                                        : R.drawable.card_default_normal;
        // defaultResId serves as the placeholder for purchased cards and as the background image
        // for the rest.
        if (card.isPurchased()) {
            // 카드 이미지를 설정한다.
            cardViewHolder.pictureView.setVisibility(View.VISIBLE);
            if (card.isShowAnimationAtCollection()) {
                // Clearing the flag before loading makes the slide-in play only on the card's
                // first bind; later rebinds, for example after scrolling, take the plain branch
                // with the logo placeholder.
                card.setShowAnimationAtCollection(false);
                Glide.with(context)
                        .load(card.getThumbImageUrl())
                        .placeholder(defaultResId)
                        .optionalFitCenter()
                        .transition(GenericTransitionOptions.with(android.R.anim.slide_in_left))
                        .into(cardViewHolder.pictureView);
            } else {
                Glide.with(context)
                        .load(card.getThumbImageUrl())
                        .placeholder(R.drawable.card_logo)
                        .optionalFitCenter()
                        .into(cardViewHolder.pictureView);
            }
        } else {
            // 카드 이미지를 숨기고 백그라운드 이미지만 설정한다.
            cardViewHolder.pictureView.setVisibility(View.GONE);
            // The picture view is GONE here, so its click listener cannot fire for unpurchased
            // cards, and only the background view gets the default drawable.
            Glide.with(context)
                    .load(defaultResId)
                    .placeholder(defaultResId)
                    .optionalFitCenter()
                    .into(cardViewHolder.bgPictureView);
        }

        // 카드 이미지 클릭 이벤트 처리
        cardViewHolder.pictureView.setOnClickListener(v -> CardCollectionAdapter.this.openCard(card, v));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Instantiates Log Analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(parent.getContext());
        // Every new holder reinitialises both loggers from the parent's context, and openCard
        // relies on these fields having been set.
        appEventsLogger   = AppEventsLogger.newLogger(parent.getContext());

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pack_adapter_card, parent, false);
        return new CardViewHolder(itemView);
    }

    /**
     * Holds the card image, the background image behind it, and the position it was last bound to.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        final ImageView pictureView;
        final ImageView bgPictureView;
        int             storedPosition;

        CardViewHolder(View itemView)
        {
            super(itemView);
            pictureView = itemView.findViewById(R.id.cardPicture);
            bgPictureView = itemView.findViewById(R.id.cardBgPicture);
        }

        public int getStoredPosition()
        {
            return storedPosition;
        }

        public void setStoredPosition(int storedPosition)
        {
            this.storedPosition = storedPosition;
        }
    }
}
