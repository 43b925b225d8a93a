/*
 * Runs the pack-opening screen. It receives the drawn cards, an optional cover image URL, an
 * optional sound URL and a sign-up flag from the launching intent, then plays a buy animation that
 * ends by opening the cover. Opening the cover reveals a swipeable card stack, shows the first
 * card's serial number and plays a special effect if any card is unique. Each new card shows its
 * serial number. Swiping away the last card, pressing back or tapping close ends the screen: it
 * either returns the cards as a result or, in the sign-up flow, restarts at the main screen.
 * Tapping a card that has a back image flips it between front and back, and the shared flipping
 * flag blocks overlapping flips.
 */
package com.talralix.pickit.pack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.talralix.pickit.R;
import com.talralix.pickit.common.SoundHelper;
import com.talralix.pickit.main.MainActivity;
import com.talralix.pickit.network.retrofit2.model.CardModel;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.StackFrom;
import com.yuyakaido.android.cardstackview.SwipeableMethod;

import common.MyApplication;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.target.Target;

/**
 * 팩을 오픈하는 액티비티
 * 애니메이션, 팩에서 나온 카드를 보여줌.
 */
public class PackOpenActivity extends AppCompatActivity {

    /**
     * The cover doubles as a state marker: while it is VISIBLE the pack is still closed, and
     * onResume uses that to decide whether to play the buy animation.
     */
    @BindView(R.id.imageViewCover)
    ImageView imageViewCover;
    @BindView(R.id.animationView)
    LottieAnimationView animationView;
    @BindView(R.id.uniqueAnimationView)
    LottieAnimationView uniqueAnimationView;
    @BindView(R.id.cardStackView)
    CardStackView cardStackView;
    @BindView(R.id.textViewHelp)
    TextView textViewHelp;
    @BindView(R.id.textViewInfo)
    TextView textViewInfo;
    @BindView(R.id.viewGradient)
    View viewGradient;
    @BindView(R.id.main_layout)
    ConstraintLayout mainLayout;
    @BindView(R.id.imageButtonClose)
    ImageButton imageButtonClose;

    /**
     * The six dots, three on each side, stay hidden until the cover opens and are then all shown
     * together.
     */
    @BindViews({R.id.imageViewLeftDot1, R.id.imageViewLeftDot2, R.id.imageViewLeftDot3,
    R.id.imageViewRightDot1, R.id.imageViewRightDot2, R.id.imageViewRightDot3})
    List<ImageView> imageViewDots;

    /**
     * Cards from the intent. The same list object is handed to the adapter, indexed by card-stack
     * position in the listener, and returned as the result.
     */
    private ArrayList<CardModel> cards;
    /**
     * Set when a flip starts and cleared when the second half of the flip animation ends, or when
     * the new face fails to load, so taps during a flip are ignored.
     */
    private boolean flipping = false;    // true: 애니메이션 중
    private SoundHelper soundHelper;
    /**
     * Read from the intent with getBoolean, so it is false when the extra is missing. It picks
     * both the exit path and the background style.
     */
    private Boolean signUpFlow = false; // 회원가입 플로우인가
    /**
     * Only appearance and disappearance matter here; dragging, swiping, rewinding and cancelling
     * need no action.
     */
    private com.yuyakaido.android.cardstackview.CardStackListener cardListener = new com.yuyakaido.android.cardstackview.CardStackListener() {
        @Override
        public void onCardDragging(Direction direction, float ratio) { }

        @Override
        public void onCardSwiped(Direction direction) { }

        @Override
        public void onCardRewound() { }

        @Override
        public void onCardCanceled() { }

        @Override
        public void onCardAppeared(View view, int position) {
            // The first card's serial number is already shown by onClickCover when the cover
            // opens, so position 0 is skipped here.
            if (position == 0) {
                return;
            }

            CardModel dataCard = cards.get(position);
            showSerialNumber(dataCard);
        }

        @Override
        public void onCardDisappeared(View view, int position) {
            soundHelper.play(SoundHelper.SoundItem.SLIDE);

            // Reaching the last index means the final card has left the stack; for three cards
            // that is position 2, after which the screen closes.
            if (position == cards.size() - 1) {
                finishWithResult();
            }
        }
    };

    @Override
    public void onBackPressed() {
        finishWithResult();
        super.onBackPressed();
    }

    /**
     * Ends the screen. In the sign-up flow it starts the main screen in a fresh task, with
     * CLEAR_TASK removing every earlier activity, and returns without setting a result; otherwise
     * it hands the cards back to the caller under "CARDS" with RESULT_OK.
     */
    private void finishWithResult() {
        if(signUpFlow){
            //메인화면으로 날려줌.
            Intent intent = new Intent(this,MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return;
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("CARDS", cards);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 팩 오픈 씬 재생
     */
    private void playBuyAnimation() {
        // This runs on each onResume while the cover is closed. Without clearing, old listeners
        // would pile up and each animation end would call onClickCover once per listener.
        animationView.removeAllAnimatorListeners();
        animationView.setAnimation(R.raw.pack_buy_store_1s);
        animationView.setSpeed(1f);

        animationView.setVisibility(View.VISIBLE);
        animationView.playAnimation();
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the buy scene ends it is hidden, and the pack is opened exactly as if the
                // cover had been tapped.
                animationView.cancelAnimation();
                animationView.setVisibility(View.GONE);

                onClickCover();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 유니크 카드 팩 이펙트 재생
     */
    private void playUniqueAnimation() {
        // Clears listeners from any earlier run, as playBuyAnimation does; the listener added
        // below reacts to no event.
        uniqueAnimationView.removeAllAnimatorListeners();
        uniqueAnimationView.setAnimation(R.raw.card_buy_unique);
        uniqueAnimationView.setSpeed(1.0f);

        uniqueAnimationView.setVisibility(View.VISIBLE);
        uniqueAnimationView.playAnimation();

        uniqueAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 카드의 일련번호를 표시
     */
    private void showSerialNumber(CardModel dataCard) {
        // The resource string is a format pattern that receives the card number as its single
        // argument.
        String info = getString(R.string.pack_open_serial_number);
        textViewInfo.setText(String.format(info, dataCard.getCardNo()));
    }

    @OnClick(R.id.imageViewCover)
    void onClickCover() {
        soundHelper.play(SoundHelper.SoundItem.OPEN);
        // INVISIBLE rather than GONE keeps the cover's layout space, and leaving VISIBLE is what
        // stops onResume from replaying the buy animation.
        imageViewCover.setVisibility(View.INVISIBLE);
        cardStackView.setVisibility(View.VISIBLE);
        textViewHelp.setVisibility(View.VISIBLE);
        textViewHelp.setText(R.string.lang_pack_open_swipe);

        for (ImageView imageViewDot : imageViewDots) {
            imageViewDot.setVisibility(View.VISIBLE);
        }

        // 처음 카드의 일련번호를 보여줌
        CardModel card = cards.get(0);
        textViewInfo.setVisibility(View.VISIBLE);
        showSerialNumber(card);

        // 고유카드가 있는가를 찾아서 있으면 이펙트 재생
        for (CardModel dataCard : cards) {
            if (dataCard.isUnique()) {
                playUniqueAnimation();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE stops screenshots and screen recording of this window; it is set before the
        // content view is created.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pack_open);
        ButterKnife.bind(this);

        // Without extras there are no cards, so the activity closes and returns before any view
        // setup.
        if(getIntent().getExtras() == null){
            finish();
            return;
        }
        cards = getIntent().getExtras().getParcelableArrayList("CARDS");
        //팩 이미지 url
        String packImageUrl = getIntent().getExtras().getString("PACK_IMAGE_URL");
        //재생할 사운드 url
        String playSoundUrl = getIntent().getExtras().getString("PLAY_SOUND_URL");
        //signUp flow로 진행되었는지
        signUpFlow = getIntent().getExtras().getBoolean("INTENT_EXTRA_SIGN_UP");

        // 카드 스택 레이아웃 설정.
        CardStackLayoutManager layoutManager = new CardStackLayoutManager(this, cardListener);
        // Manual means cards leave only when the user drags them, never by automatic swipes.
        layoutManager.setSwipeableMethod(SwipeableMethod.Manual);
        // At least two cards are drawn in the stack at once, or every card when there are more;
        // one card gives 2, five give 5.
        layoutManager.setVisibleCount(Math.max(2, cards.size()));
        layoutManager.setDirections(Direction.FREEDOM);
        cardStackView.setLayoutManager(layoutManager);
        cardStackView.setAdapter(new PackCardAdapter(this, cards));
        // The stack stays hidden until the cover opens.
        cardStackView.setVisibility(View.INVISIBLE);

        textViewInfo.setVisibility(View.INVISIBLE);
        layoutManager.setStackFrom(StackFrom.Top);    //항상 위에서 내려오도록

        soundHelper = new SoundHelper(this);
        //사운드 url이 있으면 재생.
        if (playSoundUrl != null){
            soundHelper.playAudio(playSoundUrl);
        }

        if(packImageUrl == null){
            //만약 팩 이미지 입력없으면 기본 이미지 보여줌.
            imageViewCover.setImageResource(R.drawable.signup_pack_cover);
        }else{
            // The dialog stays up until the cover image either loads or fails.
            ProgressDialog dialog = MyApplication.defaultProgressDialog(this);
            dialog.show();

            Glide.with(this).load(packImageUrl)
                    .addListener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            dialog.dismiss();
                            // When the cover cannot load, the card stack and info text are made
                            // visible directly; returning false lets Glide carry on with its
                            // normal failure handling on the target.
                            cardStackView.setVisibility(View.VISIBLE);
                            textViewInfo.setVisibility(View.VISIBLE);

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            // Returning false lets Glide place the loaded drawable into the cover
                            // view.
                            dialog.dismiss();
                            return false;
                        }
                    }).into(imageViewCover);
        }

        //signUp flow로 진행된 유저인가.
        if(!signUpFlow){
            viewGradient.setVisibility(View.GONE);
            int transparentColor = Color.parseColor("#CC000000");
            mainLayout.setBackgroundColor(transparentColor);
        }

        imageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // onCreate can finish before creating soundHelper when the intent has no extras, and
        // onDestroy still runs then.
        if (soundHelper != null) {
            soundHelper.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The buy animation plays, and then opens the cover, only while the cover is still closed,
        // so a return from the background leaves the opened pack as it was.
        if (imageViewCover.getVisibility() == View.VISIBLE) {
            playBuyAnimation();
        }
    }

    /**
     * An inner class, so its handlers read and write the activity's flipping flag and use its
     * soundHelper directly.
     */
    class PackCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<CardModel> cards;
        private Context context;

        PackCardAdapter(Context context, ArrayList<CardModel> cards) {
            this.context = context;
            this.cards = cards;
        }

        private void onCardClicked(CardModel card, CardViewHolder holder, View view) {
            // A card with no back image cannot flip, so the tap is ignored and flipping stays
            // untouched.
            if (TextUtils.isEmpty(card.getCardBackImageUrl())) {
                return;
            }

            if (flipping) {
                return;
            }

            // Set before the load starts, so further taps are dropped while the new face downloads
            // and animates.
            flipping = true;
            soundHelper.play(SoundHelper.SoundItem.FLIP);

            // The picture's tag holds the URL most recently chosen for it, and it is compared by
            // reference with the front URL. If it matches, the card flips to its back; otherwise
            // it flips back to its front.
            if (holder.picture.getTag() == card.getImageUrl()) {
                flipToImage(holder.picture, card.getCardBackImageUrl());
            } else {
                flipToImage(holder.picture, card.getImageUrl());
            }
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof CardViewHolder) {
                CardViewHolder cardViewHolder = (CardViewHolder) holder;
                CardModel card = cards.get(position);

                // card_default fills the picture while the front image loads.
                Glide.with(context)
                        .load(card.getImageUrl())
                        .placeholder(R.drawable.card_default)
                        .into(cardViewHolder.picture);
                // Each bind resets the tag to the front URL, matching the image just requested.
                cardViewHolder.picture.setTag(card.getImageUrl());
                // The click lambda captures this card and holder, so the handler always works on
                // the card bound here.
                cardViewHolder.picture.setOnClickListener(view -> onCardClicked(card, cardViewHolder, view));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_pack_open_adapter, parent, false);

            return new CardViewHolder(view);
        }

        /**
         * Loads the new face into a custom target instead of the view, so the picture keeps its
         * old face until the first half of the flip ends.
         */
        private void flipToImage(final ImageView imageView, final String imageUrl) {
            // 새 이미지가 준비되면 카드를 뒤집는 애니메이션으로 교체
            Glide.with(context)
                    .load(imageUrl)
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .into(new com.bumptech.glide.request.target.CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(final Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> glideAnimation) {
                            // Squeezing scaleX from 1 to 0 and widening it back from 0 to 1, at 50
                            // ms each, gives a 100 ms flip.
                            ObjectAnimator squeeze = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 0f);
                            ObjectAnimator widen = ObjectAnimator.ofFloat(imageView, "scaleX", 0f, 1f);
                            squeeze.setInterpolator(new DecelerateInterpolator());
                            widen.setInterpolator(new AccelerateDecelerateInterpolator());
                            squeeze.setDuration(50);
                            widen.setDuration(50);

                            squeeze.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                    // The face is swapped at zero width, when the card is edge-on,
                                    // so the change is hidden by the turn.
                                    imageView.setImageDrawable(resource);
                                    widen.start();
                                }
                            });

                            widen.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // Only the end of the second half clears the flag, so taps
                                    // stay blocked through the whole flip.
                                    flipping = false;
                                }
                            });

                            squeeze.start();
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) { }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // No flip runs, so taps are accepted again at once.
                            flipping = false;
                        }
                    });

            // The tag is updated right away, before the load completes, so it already names the
            // face the card is turning to.
            imageView.setTag(imageUrl);
        }

        class CardViewHolder extends RecyclerView.ViewHolder {

            final ImageView picture;

            CardViewHolder(View view) {
                super(view);

                // picture comes from the item layout inflated in onCreateViewHolder.
                picture = view.findViewById(R.id.cardPicture);
            }
        }
    }
}
