/*
 * Shows the cards a pack produced, which arrive as a parcelable list under "CARDS". A closed cover
 * bounces first; tapping it flips to the first card's image and reveals a swipeable card stack,
 * and swiping the last card away ends the screen. setStackVisibility toggles the cover and the
 * stack together. The flipping flag stops a second card flip while one is running. Unique cards
 * get a Lottie effect when they come to the front. Leaving by back or by the last swipe returns
 * the same card list with RESULT_OK.
 */
package com.talralix.pickit.pack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.talralix.pickit.R;
import com.talralix.pickit.common.SoundHelper;
import com.talralix.pickit.network.retrofit2.model.CardModel;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.StackFrom;
import com.yuyakaido.android.cardstackview.SwipeableMethod;

import common.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class LuckyDrawCardActivity extends AppCompatActivity {

    @BindView(R.id.cardStackView)
    CardStackView cardStackView;

    @BindView(R.id.luckyDrawTitle)
    TextView luckyDrawTitle;

    @BindView(R.id.collectionNameText)
    TextView collectionNameText;

    @BindView(R.id.artistNameText)
    TextView artistNameText;

    @BindView(R.id.cardNumberText)
    TextView cardNumberText;

    @BindView(R.id.maxCardNumberText)
    TextView maxCardNumberText;

    @BindView(R.id.cardNumberWrapper)
    ConstraintLayout cardNumberWrapper;

    @BindView(R.id.imageViewCover)
    ImageView imageViewCover;

    @BindView(R.id.animationView)
    LottieAnimationView animationView;

    @BindViews({
            R.id.imageViewLeftDot1,
            R.id.imageViewLeftDot2,
            R.id.imageViewLeftDot3,
            R.id.imageViewRightDot1,
            R.id.imageViewRightDot2,
            R.id.imageViewRightDot3
    })
    List<ImageView> imageViewDots;

    @BindView(R.id.textViewHelp)
    TextView textViewHelp;

    private ArrayList<CardModel> cards;

    private SoundHelper soundHelper;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before super.onCreate, so the window is never captured in screenshots
        // or shown on non-secure displays, including the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_draw_card);
        ButterKnife.bind(this);

        // Without extras, finish() runs before soundHelper and bouncer are created, which is why
        // onDestroy checks both for null.
        if (getIntent().getExtras() == null) {
            // We must have an intent data with cards. This is not a normal behavior
            finish();
            return;
        }

        // The list must be non-empty: index 0 is the front card, whose text fills the header and
        // whose image the cover flips to.
        cards = getIntent().getExtras().getParcelableArrayList("CARDS");
        CardModel frontCard = cards.get(0);

        CardStackLayoutManager cardStackLayoutManager = new CardStackLayoutManager(this, cardStackListener);
        // Swiping is manual only and works in any direction (FREEDOM); the listener below reacts
        // to cards appearing and disappearing.
        cardStackLayoutManager.setSwipeableMethod(SwipeableMethod.Manual);
        cardStackLayoutManager.setVisibleCount(Math.max(2, cards.size())); // always show at least 2 cards
        cardStackLayoutManager.setDirections(Direction.FREEDOM);
        cardStackView.setLayoutManager(cardStackLayoutManager);
        cardStackView.setAdapter(new CardAdapter(this, cards));
        cardStackLayoutManager.setStackFrom(StackFrom.Top);

        collectionNameText.setText(frontCard.getCollectionName());
        artistNameText.setText(frontCard.getGroupName());
        cardNumberText.setText(String.format(getString(R.string.lucky_draw_serial_number), frontCard.getCardNo()));
        maxCardNumberText.setText(String.format(getString(R.string.lucky_draw_edition_size), frontCard.getMaxCardNo()));

        // The stack starts hidden and the cover shown. Either the cover flip or a failed cover
        // load reveals the stack.
        setStackVisibility(View.INVISIBLE);

        String title = getResources().getString(R.string.lucky_draw);
        // The gradient runs from x=0 to the measured width of the title text, so the start colour
        // sits at the first glyph and the end colour at the last. CLAMP repeats the edge colours
        // outside that span.
        float titleWidth = luckyDrawTitle.getPaint().measureText(title);
        LinearGradient textShader = new LinearGradient(
                0, 0, titleWidth, 0,
                new int[]{
                        getResources().getColor(R.color.luckyDrawStart),
                        getResources().getColor(R.color.luckyDrawEnd)
                }, null, Shader.TileMode.CLAMP);
        luckyDrawTitle.getPaint().setShader(textShader);

        soundHelper = new SoundHelper(this);

        // The cover load listener dismisses the dialog on success and on failure alike.
        ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
        progressDialog.show();

        // Deciding on which default image to show on the cover
        int placeholder;
        placeholder = frontCard.isUnique() ? R.drawable.card_default_unique : R.drawable.card_default_normal;

        Glide.with(this)
            .load(placeholder)
            .addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // When the cover fails to load, the stack is shown at once and the cover step
                    // is skipped. Returning false lets Glide carry on with its own failure
                    // handling.
                    progressDialog.dismiss();
                    setStackVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide put the drawable into imageViewCover itself.
                    progressDialog.dismiss();
                    return false;
                }
            })
            .into(imageViewCover);

        // The bounce acts on the view's translation, so it runs whether or not the cover load has
        // finished.
        startIdleBounce(imageViewCover);
    }

    private CardStackListener cardStackListener = new CardStackListener() {

        @Override
        public void onCardDragging(Direction direction, float ratio) {
        }

        @Override
        public void onCardSwiped(Direction direction) {
        }

        @Override
        public void onCardRewound() {
        }

        @Override
        public void onCardCanceled() {
        }

        @Override
        public void onCardAppeared(View view, int position) {
            // ignore the first card
            if (position == 0)
                return;

            // The front card's effect comes from onClickCover instead, so only later cards trigger
            // it here.
            CardModel nextCard = cards.get(position);
            showUniqueAnimation(nextCard);
        }

        @Override
        public void onCardDisappeared(View view, int position) {
            // When the last position leaves, the screen closes through onBackPressed, which
            // returns the card list to the caller.
            soundHelper.play(SoundHelper.SoundItem.SLIDE);
            if (position == cards.size() - 1) {
                onBackPressed();
            }
        }
    };


    /**
     * flipping is set in onCardClick and cleared when the flip-in animation ends or the new face
     * fails to load, which blocks a second flip while one is running.
     */
    private boolean flipping = false;
    private boolean flipAllowed = true;
    /** Bounces the closed cover until it is opened or the screen is destroyed. */
    private AnimatorSet bouncer;

    /**
     * Binds each card's image into the stack, using the same list object the activity holds.
     */
    class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        private ArrayList<CardModel> cards;

        CardAdapter(Context context, ArrayList<CardModel> cards) {
            this.context = context;
            this.cards = cards;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_lucky_draw_card_adapter, parent, false);
            return new CardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof CardViewHolder) {
                CardViewHolder cardViewHolder = (CardViewHolder)viewHolder;
                CardModel card = cards.get(position);

                // Deciding on which default image to load before the real image is loaded from network
                int placeholder;
                placeholder = card.isUnique() ? R.drawable.card_default_unique : R.drawable.card_default_normal;

                Glide.with(context)
                    .load(card.getImageUrl())
                    .placeholder(placeholder)
                    .into(cardViewHolder.picture);

                // The tag records which face is shown, starting with the front image URL.
                // onCardClick compares against it, and flipToImage replaces it with the URL it
                // loads.
                cardViewHolder.picture.setTag(card.getImageUrl());

                // The listener is bound per position, so a recycled holder gets the listener for
                // its new card.
                cardViewHolder.picture.setOnClickListener((v) -> {
                    onCardClick(card, cardViewHolder, v);
                });
            }
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }

        class CardViewHolder extends RecyclerView.ViewHolder {
            final ImageView picture;
            CardViewHolder(View view) {
                super(view);
                picture = view.findViewById(R.id.cardPicture);
            }
        }

        /**
         * Toggles a stack card between front and back. The first tap flips to the back image, and
         * flipToImage then sets the tag to the back URL, so the next tap takes the else branch and
         * flips back to the front. hideAfter is FALSE, so the card stays visible after the flip.
         */
        private void onCardClick(CardModel card, CardViewHolder viewHolder, View v) {
            // no back image to flip to
            if (TextUtils.isEmpty(card.getCardBackImageUrl())) { return; }

            // a flip is already running
            if (flipping) {
                return;
            }

            // Set before the load starts; flipToImage clears it when the widen animation ends or
            // when the load fails.
            flipping = true;

            soundHelper.play(SoundHelper.SoundItem.FLIP);

            if (viewHolder.picture.getTag() == card.getImageUrl()) {
                flipToImage(viewHolder.picture, card.getCardBackImageUrl(), Boolean.FALSE);
            } else {
                flipToImage(viewHolder.picture, card.getImageUrl(), Boolean.FALSE);
            }
        }
    }

    /**
     * Loops the cover through one cycle of 2800 ms: settle (500 ms), a 200 px rise and fall (200
     * ms each), a 100 px rise and fall (200 ms each) and a 1500 ms rest. translationY is in
     * pixels, and negative values move the cover up.
     */
    private void startIdleBounce(ImageView imageView) {
        bouncer = new AnimatorSet();

        ObjectAnimator rest = ObjectAnimator.ofFloat(imageView, "translationY", 0);
        ObjectAnimator riseHigh = ObjectAnimator.ofFloat(imageView, "translationY", -200);
        ObjectAnimator fallHigh = ObjectAnimator.ofFloat(imageView, "translationY", 0);
        ObjectAnimator riseLow = ObjectAnimator.ofFloat(imageView, "translationY", -100);
        ObjectAnimator fallLow = ObjectAnimator.ofFloat(imageView, "translationY", 0);

        ObjectAnimator settle = ObjectAnimator.ofFloat(imageView, "translationY", 0);

        riseHigh.setInterpolator(new DecelerateInterpolator());
        riseLow.setInterpolator(new DecelerateInterpolator());

        fallHigh.setInterpolator(new AccelerateDecelerateInterpolator());
        fallLow.setInterpolator(new AccelerateDecelerateInterpolator());

        int fast = 200;
        int slow = 500;

        settle.setDuration(slow);
        rest.setDuration(1500);
        riseHigh.setDuration(fast);
        fallHigh.setDuration(fast);
        riseLow.setDuration(fast);
        fallLow.setDuration(fast);

        // rest is the pause at the end of each bounce
        bouncer.playSequentially(settle, riseHigh, fallHigh, riseLow, fallLow, rest);

        // Restarting from onAnimationEnd makes the set loop. On an AnimatorSet, cancel() calls
        // onAnimationCancel and then onAnimationEnd, so the cancelled flag is what stops the
        // restart.
        bouncer.addListener(new AnimatorListenerAdapter() {

            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!cancelled) {
                    bouncer.start();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Cleared on every start, so a set started again after a cancel loops again.
                cancelled = false;
            }
        });

        bouncer.start();
    }

    /**
     * Opens the pack: the cover flips to the front card's image, and hideAfter then hides the
     * cover and cancels the bounce.
     */
    @OnClick(R.id.imageViewCover)
    void onClickCover() {
        soundHelper.play(SoundHelper.SoundItem.OPEN);
        flipToImage(imageViewCover, cards.get(0).getImageUrl(), Boolean.TRUE);

        textViewHelp.setText(R.string.lang_pack_open_swipe);

        // The six dots appear only once the pack is open.
        for (ImageView dot : imageViewDots) {
            dot.setVisibility(View.VISIBLE);
        }

        // show the unique effect for the front card
        showUniqueAnimation(cards.get(0));
    }

    /**
     * Flips a view to a new image. Glide loads the image first. Then scaleX goes from 1 to 0 in
     * 100 ms, the drawable is swapped while the view is edge-on, and scaleX returns to 1 in 100
     * ms. When the flip ends it clears flipping and shows the stack, which also hides the cover
     * through setStackVisibility.
     */
    private void flipToImage(final ImageView view, String imageUrl, Boolean hideAfter) {
        Glide.with(getApplicationContext()).load(imageUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                    ObjectAnimator squeeze = ObjectAnimator.ofFloat(view, "scaleX", 1, 0);
                    ObjectAnimator widen = ObjectAnimator.ofFloat(view, "scaleX", 0, 1);

                    squeeze.setInterpolator(new DecelerateInterpolator());
                    widen.setInterpolator(new AccelerateDecelerateInterpolator());

                    squeeze.setDuration(100);
                    widen.setDuration(100);

                    squeeze.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            view.setImageDrawable(drawable);
                            widen.start();
                        }
                    });
                    widen.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            flipping = false;
                            setStackVisibility(View.VISIBLE);
                            // Only the cover passes true: it is hidden and its endless bounce is
                            // stopped.
                            if (hideAfter) {
                                view.setVisibility(View.INVISIBLE);
                                bouncer.cancel();
                            }
                        }
                    });
                    squeeze.start();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Do nothing
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // Without the new face there is no flip: taps are accepted again and an
                    // opened cover still gives way to the stack.
                    flipping = false;
                    setStackVisibility(View.VISIBLE);
                }
            });

        // The tag is set as soon as the load is requested, not when it finishes, so it already
        // names the face being loaded before that face appears.
        view.setTag(imageUrl);
    }

    /**
     * The cover is the inverse of the stack: INVISIBLE shows the cover, and VISIBLE or any other
     * value hides it.
     */
    private void setStackVisibility(int visibility) {
        cardStackView.setVisibility(visibility);
        collectionNameText.setVisibility(visibility);
        artistNameText.setVisibility(visibility);
        cardNumberWrapper.setVisibility(visibility);

        if (visibility == View.INVISIBLE) { imageViewCover.setVisibility(View.VISIBLE); } else { imageViewCover.setVisibility(View.INVISIBLE); };
    }

    private void showUniqueAnimation(CardModel card) {
        // Only unique cards get the effect.
        if (!card.isUnique()) { return; }

        // Old listeners are removed first, so repeated calls do not pile up end handlers left by
        // earlier cards.
        animationView.removeAllAnimatorListeners();
        animationView.setAnimation(R.raw.lottie_unique);
        animationView.setSpeed(1f);
        animationView.setVisibility(View.VISIBLE);
        animationView.playAnimation();

        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At the end the view leaves the layout with GONE until the next unique card
                // arrives.
                animationView.cancelAnimation();
                animationView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Both the back button and the last swipe come here. The caller gets the card list back under
     * the same "CARDS" key with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("CARDS", cards);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bounce restarts itself at each end, so it runs until cancelled here.
        if (bouncer != null) {
            bouncer.cancel();
        }
        if (soundHelper != null) {
            soundHelper.destroy();
        }
    }
}
