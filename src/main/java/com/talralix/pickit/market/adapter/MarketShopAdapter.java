/*
 * Builds the market shop screen as a list of rows, nine by default, in which each position is one
 * fixed section: artist picker, banner carousel, recommended cards, lucky draw, ending cards,
 * active packs, unique cards, trading cards and a footer banner. Each section's content lives in a
 * child adapter kept here. The set methods replace these adapters, and a replacement reaches the
 * screen only when its row is bound again. Scrolling near the end of a section asks
 * CardLoadListener for more items, guarded by a loading flag for each section that the caller must
 * reset. The lucky-draw row also runs three countdowns, which are kept on its holder.
 */
package com.talralix.pickit.market.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talralix.pickit.R;
import com.talralix.pickit.network.retrofit2.model.ArtistModel;
import com.talralix.pickit.network.retrofit2.model.CardModel;
import com.talralix.pickit.network.retrofit2.model.PackModel;
import com.rd.PageIndicatorView;

import app.network.response.MarketCard;
import app.network.response.PageItem;
import app.ui.DateFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import ui.adapter.CardAdapter;
import decoration.SpacingItemDecoration;

public class MarketShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<PackModel> packs;
    private ArrayList<PageItem> banners;
    /**
     * Row count reported to the list. Positions past 8 get view type -1, which onCreateViewHolder
     * builds as a footer, so a count above nine repeats footer rows.
     */
    private int itemCount = 9;
    private BannerListener bannerListener;
    private LuckyDrawListener luckyDrawListener;
    private CardLoadListener cardLoadListener;
    private HomeBannerAdapter viewPagerAdapter;
    private MarketShopPackAdapter packAdapter;
    /**
     * Banner auto-scroll timer. It runs its task on a background thread of its own, is replaced on
     * each header bind and is cancelled only through stopAutoScrollBanner.
     */
    private Timer autoScrollTimer;
    private Boolean isLoading = false;
    /**
     * Both handles are created in onCreateViewHolder, so they exist before any bind of the
     * lucky-draw row logs an event.
     */
    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger facebookLogger;

    /**
     * Null until setArtists runs. Binding the artist row before then leaves its list without an
     * adapter, and every load-more request is dropped, because each request needs the selected
     * artist id.
     */
    private MarketArtistSelectionAdapter artistSelectionAdapter;
    /**
     * Each section adapter starts as a no-argument instance and is replaced whole by the matching
     * set method; the row keeps showing the old instance until it is bound again.
     */
    private ShopTimedCardAdapter recommendedAdapter = new ShopTimedCardAdapter();
    private ShopTimedCardAdapter newestAdapter = new ShopTimedCardAdapter();
    private ShopTimedCardAdapter endingAdapter = new ShopTimedCardAdapter();
    private ShopTimedCardAdapter popularAdapter = new ShopTimedCardAdapter();
    private ShopTimedCardAdapter uniqueAdapter = new ShopTimedCardAdapter();
    private ShopTradeCardAdapter tradingAdapter = new ShopTradeCardAdapter();
    /**
     * One load-more flag per section. Each doGetMoreCards sets its flag before calling
     * CardLoadListener, and nothing in this class sets it back, so the caller must clear it
     * through the setter once the load ends, or that section never asks for more.
     */
    private Boolean loadingMoreRecommended = false;
    private Boolean loadingMoreNewest = false;
    private Boolean loadingMoreEnding = false;
    private Boolean loadingMorePopular = false;
    private Boolean loadingMoreUnique = false;
    private Boolean loadingMoreTrading = false;
    private Boolean loadingMorePacksActive = false;
    private Boolean loadingMorepacksEnded = false;
    /**
     * Null until setLuckyCards runs, which leaves the lucky-draw list without an adapter until
     * then.
     */
    private CardAdapter luckyCardsAdapter;
    /**
     * Seconds until a free draw. The free-draw countdown takes one from this field on every tick,
     * so a later bind starts a new timer from the time that is left.
     */
    private Integer freeDrawSecondsLeft;
    /**
     * Null means the cost is unknown, and the draw button is disabled with a dash; zero means a
     * free draw.
     */
    private Integer drawCoinCost;
    /**
     * One entry per refresh chance, holding the seconds until that chance is ready, where zero or
     * less means ready now. The bind counts the ready entries at the start of the list as chances
     * left and uses the first waiting entry as the countdown length.
     */
    private ArrayList<Integer> luckyChances;
    private Integer refreshCoinCost;
    /**
     * Seconds until the lucky cards reload on their own; it is decremented on each tick, so a
     * rebind resumes from what is left.
     */
    private Integer automaticRefreshSecondsLeft;
    private MarketShopPackAdapter packsEndedAdapter = new MarketShopPackAdapter();

    /**
     * Page size of shop requests. A section holding fewer items than this counts as fully loaded
     * and never asks for more.
     */
    public static final int SHOP_API_LIMIT = 20;

    /**
     * Keeps references to the passed lists and builds the banner and pack adapters from them at
     * once; artist, card and lucky-draw content arrives later through the set methods.
     */
    public MarketShopAdapter(
            Context context, BannerListener bannerListener,
            HomeBannerAdapter.PackPickedListener packPickedListener,
            LuckyDrawListener luckyDrawListener,
            CardLoadListener cardLoadListener,
            ArrayList<PackModel> packs, ArrayList<PageItem> banners
    ) {
        this.context = context;
        this.packs = packs;
        this.banners = banners;
        this.bannerListener = bannerListener;
        this.luckyDrawListener = luckyDrawListener;
        this.cardLoadListener = cardLoadListener;
        this.viewPagerAdapter = new HomeBannerAdapter(context, banners, packPickedListener);
        // packCallback is already set here because field initializers run before the constructor
        // body, even though its declaration comes further down.
        this.packAdapter = new MarketShopPackAdapter(context, packCallback, packs);
    }

    /**
     * Fired by a section's scroll listener when the list nears its end; each bind supplies one
     * that checks and then sets that section's flag.
     */
    interface GetMoreCardsListener {
        void doGetMoreCards();
    }

    // Listener
    public interface BannerListener {
        /**
         * Called when the footer banner is tapped.
         */
        void callbackBanner();

        /**
         * Receives pack picks from the active-pack list through packCallback.
         */
        void callbackInterfaceShowPack(PackModel model);
    }

    /**
     * callbackGetLuckyCards runs when the automatic refresh countdown ends; the draw and refresh
     * callbacks receive the button that was tapped.
     */
    public interface LuckyDrawListener {
        void callbackGetLuckyCards();

        void callbackDrawLuckyCard(Button button);

        void callbackRefreshLuckyCards(Button button);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The analytics handles are taken again from the parent's context on every holder
        // creation; the lucky-draw bind reads them, and a holder is always created before it is
        // bound.
        firebaseAnalytics = FirebaseAnalytics.getInstance(parent.getContext());
        facebookLogger = AppEventsLogger.newLogger(parent.getContext());
        // Four view types share MarketShopCardsViewHolder with different layouts, so
        // onBindViewHolder tells them apart by position rather than by holder class.
        switch(viewType) {
            case VIEW_TYPE_ARTIST_SELECT: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.market_shop_artist_selection, parent, false);
                return new MarketShopArtistSelectionViewHolder(view);
            }
            case VIEW_TYPE_HEADER: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.market_shop_pack_header, parent, false);
                return new MarketShopPackHeaderViewHolder(view);
            }
            case VIEW_TYPE_RECOMMENDED: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.market_shop_recommended, parent, false);
                return new MarketShopCardsViewHolder(view);
            }
            case VIEW_TYPE_LUCKY_DRAW: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.market_shop_lucky_draw, parent, false);

                return new MarketLuckyDrawViewHolder(view);
            }
            case VIEW_TYPE_ENDING: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.market_shop_ending, parent, false);
                return new MarketShopCardsViewHolder(view);
            }
            case VIEW_TYPE_PACK: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.market_shop_pack, parent, false);
                return new MarketShopPackViewHolder(view);
            }
            case VIEW_TYPE_UNIQUE: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.market_shop_unique, parent, false);
                return new MarketShopCardsViewHolder(view);
            }
            case VIEW_TYPE_TRADING: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.market_shop_trading, parent, false);
                return new MarketShopCardsViewHolder(view);
            }
            // Any other type, including -1 for positions past 8, also gets a footer row.
            case VIEW_TYPE_FOOTER:
            default: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.market_shop_pack_footer, parent, false);
                return new MarketShopPackFooterViewHolder(view);
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position alone decides the section, and each VIEW_TYPE constant equals the position it
        // is returned for, which the position checks in onBindViewHolder rely on. Reordering rows
        // means changing both places together.
        switch (position) {
            case 0:
                return VIEW_TYPE_ARTIST_SELECT;
            case 1:
                return VIEW_TYPE_HEADER;
            case 2:
                return VIEW_TYPE_RECOMMENDED;
            case 3:
                return VIEW_TYPE_LUCKY_DRAW;
            case 4:
                return VIEW_TYPE_ENDING;
            case 5:
                return VIEW_TYPE_PACK;
            case 6:
                return VIEW_TYPE_UNIQUE;
            case 7:
                return VIEW_TYPE_TRADING;
            case 8:
                return VIEW_TYPE_FOOTER;
            default:
                return -1;
        }
    }

    /**
     * 篩選呈現的種類
     */
    public static final int VIEW_TYPE_ARTIST_SELECT = 0;
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_RECOMMENDED = 2;
    public static final int VIEW_TYPE_LUCKY_DRAW = 3;
    public static final int VIEW_TYPE_ENDING = 4;
    public static final int VIEW_TYPE_PACK = 5;
    public static final int VIEW_TYPE_UNIQUE = 6;
    public static final int VIEW_TYPE_TRADING = 7;

    public static final int VIEW_TYPE_FOOTER = 8;

    /**
     * Null before setArtists runs; the selected artist id for every load request is read through
     * this adapter.
     */
    public MarketArtistSelectionAdapter getArtistSelectionAdapter() {
        return artistSelectionAdapter;
    }

    /**
     * Gives 0 when the cost is unknown, the same value as a free draw, so a caller cannot tell the
     * two cases apart from this result.
     */
    public int getDrawCoinCost() {
        if (drawCoinCost == null) return 0;
        return drawCoinCost;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, which matches the fixed mapping of positions to sections.
        return position;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * The lucky-draw row stops its countdowns when the list lets go of its holder; the next bind
     * starts them again from the time that is left.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof MarketLuckyDrawViewHolder) {
            MarketLuckyDrawViewHolder luckyDrawHolder = (MarketLuckyDrawViewHolder) holder;
            if (luckyDrawHolder.refreshTimer != null) luckyDrawHolder.refreshTimer.cancel();
            if (luckyDrawHolder.freeDrawTimer != null) luckyDrawHolder.freeDrawTimer.cancel();
            if (luckyDrawHolder.automaticRefreshTimer != null) luckyDrawHolder.automaticRefreshTimer.cancel();
        }
    }

    /**
     * When the list lets go of this adapter, the card and pack rows on it let go of theirs, so
     * the countdowns of their holders stop as well.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Only attached children are visited; holders already in the recycled pool keep their
        // inner adapters.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof MarketShopCardsViewHolder) {
                ((MarketShopCardsViewHolder) holder).cardRecycler.setAdapter(null);
            } else if (holder instanceof MarketShopPackViewHolder) {
                ((MarketShopPackViewHolder) holder).recyclerView.setAdapter(null);
            }
        }
    }

    /**
     * These getters report whether a load request is in flight for each section; the matching
     * setters must clear the flags when a load finishes.
     */
    public Boolean getLoadingMoreEnding() {
        return loadingMoreEnding;
    }

    public Boolean getLoadingMoreNewest() {
        return loadingMoreNewest;
    }

    public Boolean getLoadingMorePacksActive() {
        return loadingMorePacksActive;
    }

    public Boolean getLoadingMorePopular() {
        return loadingMorePopular;
    }

    public Boolean getLoadingMoreRecommended() {
        return loadingMoreRecommended;
    }

    public Boolean getLoadingMoreTrading() {
        return loadingMoreTrading;
    }

    public Boolean getLoadingMoreUnique() {
        return loadingMoreUnique;
    }

    public Boolean getLoadingMorepacksEnded() {
        return loadingMorepacksEnded;
    }

    /**
     * Returns the current active-pack adapter, which setPacksActive and setPackAdapter may have
     * replaced since the constructor ran.
     */
    public MarketShopPackAdapter getPackAdapter() {
        return packAdapter;
    }

    public HomeBannerAdapter getViewPagerAdapter() {
        return viewPagerAdapter;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MarketShopPackHeaderViewHolder) {
            // On every bind the indicator count is taken from the banners list passed to the
            // constructor, the pager goes back to page 0 and auto-scroll is scheduled again.
            MarketShopPackHeaderViewHolder header = (MarketShopPackHeaderViewHolder) holder;

            header.pageIndicatorView.setRadius(3);
            header.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int pixels) { }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the indicator dots in step with both manual swipes and auto-scroll,
                    // since both change the selected page.
                    header.pageIndicatorView.setSelection(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) { }
            });

            header.pageIndicatorView.setCount(banners.size());
            header.viewPager.setAdapter(viewPagerAdapter);
            header.viewPager.setCurrentItem(0);

            startAutoScrollBanner(header);
        } else if (holder instanceof MarketShopPackFooterViewHolder) {
            ((MarketShopPackFooterViewHolder) holder).layoutRootBanner.setOnClickListener(this::onBannerClick);
        } else if (holder instanceof MarketShopArtistSelectionViewHolder) {
            // Shows the artist adapter that setArtists built, or no adapter if it has not run yet.
            MarketShopArtistSelectionViewHolder artistSelection = (MarketShopArtistSelectionViewHolder) holder;

            // 顯示點選的選單
            artistSelection.artistRecycler.setAdapter(artistSelectionAdapter);

            // 為了給畫面左右地邊間隔
            if (artistSelection.artistRecycler.getItemDecorationCount() < 1) {
                artistSelection.artistRecycler.addItemDecoration(new SpacingItemDecoration(
                        context.getResources().getDimensionPixelSize(R.dimen.dp_10),
                        context.getResources().getDimensionPixelSize(R.dimen.dp_16)));
            }
        } else if (holder instanceof MarketShopCardsViewHolder && position == VIEW_TYPE_RECOMMENDED) {
            // 推薦卡片
            MarketShopCardsViewHolder cardsHolder = (MarketShopCardsViewHolder) holder;
            cardsHolder.cardRecycler.setAdapter(this.recommendedAdapter);

            // 若無資料就將其收起來
            if (cardsHolder.cardRecycler.getAdapter().getItemCount() <= 0) {
                cardsHolder.itemView.setVisibility(View.GONE);
                cardsHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0,0));
            } else {
                cardsHolder.itemView.setVisibility(View.VISIBLE);
                cardsHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
            }

            // Clearing first stops repeated binds from piling up listeners, each of which would
            // request the next page on its own.
            cardsHolder.cardRecycler.clearOnScrollListeners();
            cardsHolder.cardRecycler.addOnScrollListener(createCardsScrollListener(
                    new GetMoreCardsListener() {
                        @Override
                        public void doGetMoreCards() {
                            // Before setArtists has run there is no selected artist to load for,
                            // so the request is dropped, as it is while the last one is pending.
                            if (artistSelectionAdapter == null || recommendedAdapter == null || loadingMoreRecommended) return;

                            // The flag is set before the call, so scroll events that arrive while
                            // the request runs hit the guard above.
                            loadingMoreRecommended = true;
                            // The ids already listed in the section go along, so the next page can
                            // leave them out.
                            cardLoadListener.loadMoreRecommended(
                                    artistSelectionAdapter.getSelectedArtistId(),
                                    recommendedAdapter.getCardIds()
                            );
                        }
                    },
                    loadingMoreRecommended
            ));

            // 為了給畫面左右地邊間隔
            if (cardsHolder.cardRecycler.getItemDecorationCount() < 1) {
                cardsHolder.cardRecycler.addItemDecoration(new SpacingItemDecoration(
                        context.getResources().getDimensionPixelSize(R.dimen.dp_10),
                        context.getResources().getDimensionPixelSize(R.dimen.dp_16)));
            }

        } else if (holder instanceof MarketShopCardsViewHolder && position == VIEW_TYPE_ENDING) {
            // 結束卡片
            MarketShopCardsViewHolder cardsHolder = (MarketShopCardsViewHolder) holder;
            // Same steps as the recommended row: collapse when empty, one scroll listener and
            // spacing added once, here for the ending cards and loadMoreEnding.
            cardsHolder.cardRecycler.setAdapter(this.endingAdapter);

            // 若無資料就將其收起來
            if (cardsHolder.cardRecycler.getAdapter().getItemCount() <= 0) {
                cardsHolder.itemView.setVisibility(View.GONE);
                cardsHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0,0));
            } else {
                cardsHolder.itemView.setVisibility(View.VISIBLE);
                cardsHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
            }

            cardsHolder.cardRecycler.clearOnScrollListeners();
            cardsHolder.cardRecycler.addOnScrollListener(createCardsScrollListener(
                    new GetMoreCardsListener() {
                        @Override
                        public void doGetMoreCards() {
                            if (artistSelectionAdapter == null || endingAdapter == null || loadingMoreEnding) return;

                            loadingMoreEnding = true;
                            cardLoadListener.loadMoreEnding(
                                    artistSelectionAdapter.getSelectedArtistId(),
                                    endingAdapter.getCardIds()
                            );
                        }
                    },
                    loadingMoreEnding
            ));

            // 為了給畫面左右地邊間隔
            if (cardsHolder.cardRecycler.getItemDecorationCount() < 1) {
                cardsHolder.cardRecycler.addItemDecoration(new SpacingItemDecoration(
                        context.getResources().getDimensionPixelSize(R.dimen.dp_10),
                        context.getResources().getDimensionPixelSize(R.dimen.dp_16)));
            }
        } else if (holder instanceof MarketShopCardsViewHolder && position == VIEW_TYPE_UNIQUE) {
            // 獨特卡片
            MarketShopCardsViewHolder cardsHolder = (MarketShopCardsViewHolder) holder;
            // Same steps as the other card rows, for the unique cards and loadMoreUnique.
            cardsHolder.cardRecycler.setAdapter(this.uniqueAdapter);

            // 若無資料就將其收起來
            if (cardsHolder.cardRecycler.getAdapter().getItemCount() <= 0) {
                cardsHolder.itemView.setVisibility(View.GONE);
                cardsHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0,0));
            } else {
                cardsHolder.itemView.setVisibility(View.VISIBLE);
                cardsHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
            }

            cardsHolder.cardRecycler.clearOnScrollListeners();
            cardsHolder.cardRecycler.addOnScrollListener(createCardsScrollListener(
                    new GetMoreCardsListener() {
                        @Override
                        public void doGetMoreCards() {
                            if (artistSelectionAdapter == null || uniqueAdapter == null || loadingMoreUnique) return;

                            loadingMoreUnique = true;
                            cardLoadListener.loadMoreUnique(
                                    artistSelectionAdapter.getSelectedArtistId(),
                                    uniqueAdapter.getCardIds()
                            );
                        }
                    },
                    loadingMoreUnique
            ));

            // 為了給畫面左右地邊間隔
            if (cardsHolder.cardRecycler.getItemDecorationCount() < 1) {
                cardsHolder.cardRecycler.addItemDecoration(new SpacingItemDecoration(
                        context.getResources().getDimensionPixelSize(R.dimen.dp_10),
                        context.getResources().getDimensionPixelSize(R.dimen.dp_16)));
            }
        } else if (holder instanceof MarketShopCardsViewHolder && position == VIEW_TYPE_TRADING) {
            // 交易卡片
            MarketShopCardsViewHolder cardsHolder = (MarketShopCardsViewHolder) holder;
            // Same steps again, for the trading cards and loadMoreTrading, which use the
            // trade-card adapter type.
            cardsHolder.cardRecycler.setAdapter(this.tradingAdapter);

            // 若無資料就將其收起來
            if (cardsHolder.cardRecycler.getAdapter().getItemCount() <= 0) {
                cardsHolder.itemView.setVisibility(View.GONE);
                cardsHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0,0));
            } else {
                cardsHolder.itemView.setVisibility(View.VISIBLE);
                cardsHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
            }

            cardsHolder.cardRecycler.clearOnScrollListeners();
            cardsHolder.cardRecycler.addOnScrollListener(createCardsScrollListener(
                    new GetMoreCardsListener() {
                        @Override
                        public void doGetMoreCards() {
                            if (artistSelectionAdapter == null || tradingAdapter == null || loadingMoreTrading) return;

                            loadingMoreTrading = true;
                            cardLoadListener.loadMoreTrading(
                                    artistSelectionAdapter.getSelectedArtistId(),
                                    tradingAdapter.getCardIds()
                            );
                        }
                    },
                    loadingMoreTrading
            ));

            // 為了給畫面左右地邊間隔
            if (cardsHolder.cardRecycler.getItemDecorationCount() < 1) {
                cardsHolder.cardRecycler.addItemDecoration(new SpacingItemDecoration(
                        context.getResources().getDimensionPixelSize(R.dimen.dp_10),
                        context.getResources().getDimensionPixelSize(R.dimen.dp_16)));
            }
        } else if (holder instanceof MarketLuckyDrawViewHolder) {
            MarketLuckyDrawViewHolder luckyDrawHolder = (MarketLuckyDrawViewHolder) holder;

            // Null until setLuckyCards runs, so the list stays empty until then.
            luckyDrawHolder.cardRecycler.setAdapter(this.luckyCardsAdapter);

            // The listeners are set again on each bind so that they refer to this holder's
            // buttons.
            luckyDrawHolder.refreshButton.setOnClickListener(view -> onRefreshButtonClick(luckyDrawHolder, view));
            luckyDrawHolder.drawButton.setOnClickListener(view -> onDrawButtonClick(luckyDrawHolder, view));

            // 圖像顯示
            String title = context.getResources().getString(R.string.lucky_draw);
            // The gradient runs from left to right across the measured width of the title string;
            // the free-draw branch below reuses it for the draw button text.
            LinearGradient titleGradient = new LinearGradient(0.f, 0.f,
                    (luckyDrawHolder.textViewTitle.getPaint().measureText(title)), 0.f,
                    new int[]{
                        context.getResources().getColor(R.color.luckyDrawStart),
                        context.getResources().getColor(R.color.luckyDrawEnd)
                    },
                    null,
                    Shader.TileMode.CLAMP
            );
            luckyDrawHolder.textViewTitle.getPaint().setShader(titleGradient);

            // 還有幾次刷新
            if (luckyChances != null) {
                // Counts the ready entries from the start of the list and stops at the first
                // waiting one, whose seconds become the countdown. For [0, 1800], chancesLeft is 1
                // and timeLeft is 1800. If every entry is ready, timeLeft keeps the first entry's
                // value. The list must have at least one entry for get(0).
                int chancesLeft = 0;
                Integer timeLeft = luckyChances.get(0);

                for(Integer seconds : luckyChances) {
                    if (seconds > 0) {
                        timeLeft = seconds;
                        break;
                    }

                    chancesLeft++;
                }

                luckyDrawHolder.refreshChancesLeftText.setText("x" + chancesLeft);

                // 決定刷新按鈕的樣子
                if (chancesLeft == 0) {
                    luckyDrawHolder.refreshButton.setText("-");
                    luckyDrawHolder.refreshButton.setEnabled(false);
                } else {
                    luckyDrawHolder.refreshButton.setText(refreshCoinCost.toString());
                    luckyDrawHolder.refreshButton.setEnabled(true);
                }

                // 刷新機會少於兩次就倒數計時
                if (chancesLeft < 2) {
                    // The timer from an earlier bind of this holder is cancelled first, so two
                    // countdowns never write to the same text view.
                    if (luckyDrawHolder.refreshTimer != null) {
                        luckyDrawHolder.refreshTimer.cancel();
                    }

                    // timeLeft is in seconds and the timer ticks once a second. The entries in
                    // luckyChances are never counted down, so each rebind restarts this countdown
                    // from the stored seconds.
                    luckyDrawHolder.refreshTimer = new CountDownTimer(timeLeft * 1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // The hours part is whole hours, cut down by TimeUnit.convert:
                            // 5,400,000 ms gives 1, followed by the minutes-and-seconds text from
                            // DateFormatter.
                            String countdown =
                                    (int) TimeUnit.HOURS.convert(millisUntilFinished, TimeUnit.MILLISECONDS)
                                    + ":" + DateFormatter.minutesSeconds(millisUntilFinished);

                            luckyDrawHolder.refreshTimerText.setText(countdown);

                            for (Integer seconds : luckyChances) {
                                seconds.intValue();
                            }
                        }

                        public void onFinish() {
                        }
                    }.start();
                }
            }

            // 免費次數倒數
            if (freeDrawSecondsLeft != null) {
                if (luckyDrawHolder.freeDrawTimer != null) {
                    luckyDrawHolder.freeDrawTimer.cancel();
                }

                // Multiplying by 1000L makes the product a long before it reaches the timer.
                luckyDrawHolder.freeDrawTimer = new CountDownTimer(freeDrawSecondsLeft * 1000L, 1000) {
                    public void onTick(long millisUntilFinished) {
                        String countdown = (int) TimeUnit.HOURS.convert(millisUntilFinished, TimeUnit.MILLISECONDS)
                                + ":" + DateFormatter.minutesSeconds(millisUntilFinished);

                        luckyDrawHolder.drawText.setText(countdown);
                        // Taking one second off the field each tick lets the next bind start its
                        // timer from the seconds that remain.
                        freeDrawSecondsLeft--;
                    }

                    public void onFinish() {
                        // Once free time runs out, the text switches to the free-draw label; the
                        // button's state stays as the cost branches below set it.
                        luckyDrawHolder.drawText.setText(R.string.free_draw_text);
                    }
                }.start();
            }

            // 抽卡按鈕
            luckyDrawHolder.drawButton.setEnabled(true);
            if (drawCoinCost == null) {
                luckyDrawHolder.drawButton.setEnabled(false);
                luckyDrawHolder.drawButton.setText(" - ");
                luckyDrawHolder.drawButton.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(context, R.drawable.icon_coin),
                        null, null, null);
                luckyDrawHolder.drawButton.getPaint().setShader(null);
            } else if (drawCoinCost == 0) {
                // This runs on every bind of the row while the draw is free, sending the same
                // bundle to both analytics services.
                Bundle bundle = new Bundle();
                bundle.putString("ItemID", "free_draw");
                bundle.putString("Registration", "afterReg");
                bundle.putString("Device", "Android");
                firebaseAnalytics.logEvent("luckydraw_free", bundle);
                facebookLogger.logEvent("luckydraw_free", bundle);

                String text = context.getResources().getString(R.string.free);

                luckyDrawHolder.drawButton.setText(text);
                luckyDrawHolder.drawButton.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, null, null);
                // Only the free label gets the gradient. The other branches clear the shader
                // because the button's paint keeps it from one bind to the next.
                luckyDrawHolder.drawButton.getPaint().setShader(titleGradient);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("ItemID", "paid_draw");
                bundle.putString("Registration", "afterReg");
                bundle.putString("Device", "Android");
                firebaseAnalytics.logEvent("luckydraw_paid", bundle);
                facebookLogger.logEvent("luckydraw_paid", bundle);

                luckyDrawHolder.drawButton.setText(drawCoinCost.toString());
                luckyDrawHolder.drawButton.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(context, R.drawable.icon_coin),
                        null, null, null);
                luckyDrawHolder.drawButton.getPaint().setShader(null);
            }

            if (automaticRefreshSecondsLeft != null) {
                if (luckyDrawHolder.automaticRefreshTimer != null) {
                    luckyDrawHolder.automaticRefreshTimer.cancel();
                }

                // Same countdown pattern as the free draw. When it ends, the listener is asked to
                // fetch the lucky cards again, and the field is decremented each tick so a rebind
                // resumes from what is left.
                luckyDrawHolder.automaticRefreshTimer = new CountDownTimer(automaticRefreshSecondsLeft * 1000L, 1000) {
                    public void onTick(long millisUntilFinished) {
                        String countdown = (int) TimeUnit.HOURS.convert(millisUntilFinished, TimeUnit.MILLISECONDS)
                                + ":" + DateFormatter.minutesSeconds(millisUntilFinished);

                        String text = context.getResources().getString(R.string.automatic_refresh);
                        luckyDrawHolder.automaticRefreshTimerText.setText(text + "    " + countdown);
                        automaticRefreshSecondsLeft--;
                    }

                    public void onFinish() {
                        luckyDrawListener.callbackGetLuckyCards();
                    }
                }.start();
            }

            // The lucky list gets a single spacing value, unlike the two values given to the other
            // lists.
            if (luckyDrawHolder.cardRecycler.getItemDecorationCount() < 1) {
                luckyDrawHolder.cardRecycler.addItemDecoration(new SpacingItemDecoration(
                        context.getResources().getDimensionPixelSize(R.dimen.dp_5)
                ));
            }
        } else if (
                holder instanceof MarketShopPackViewHolder
                        && position == VIEW_TYPE_PACK
        ) {
            MarketShopPackViewHolder packHolder = (MarketShopPackViewHolder) holder;
            // Binds whatever pack adapter is current, including one given through setPackAdapter.
            packHolder.recyclerView.setAdapter(this.packAdapter);

            // 若無資料就將其收起來
            if (packHolder.recyclerView.getAdapter().getItemCount() <= 0) {
                packHolder.itemView.setVisibility(View.GONE);
                packHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0,0));
            } else {
                packHolder.itemView.setVisibility(View.VISIBLE);
                packHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
            }

            packHolder.recyclerView.clearOnScrollListeners();
            packHolder.recyclerView.addOnScrollListener(createCardsScrollListener(
                    new GetMoreCardsListener() {
                        @Override
                        public void doGetMoreCards() {
                            // Pack requests send only the selected artist id, without a list of
                            // ids to leave out.
                            if (artistSelectionAdapter == null || loadingMorePacksActive) return;

                            loadingMorePacksActive = true;
                            cardLoadListener.loadMorePacksActive(
                                    artistSelectionAdapter.getSelectedArtistId()
                            );
                        }
                    },
                    loadingMorePacksActive
            ));

            // 為了給畫面左右地邊間隔
            if (packHolder.recyclerView.getItemDecorationCount() < 1) {
                packHolder.recyclerView.addItemDecoration(new SpacingItemDecoration(
                        context.getResources().getDimensionPixelSize(R.dimen.dp_10),
                        context.getResources().getDimensionPixelSize(R.dimen.dp_16)));
            }
        }
    }

    /**
     * Building this adapter is what makes load-more possible for every section, since each request
     * needs the selected artist id. The artist row shows the adapter only on its next bind.
     */
    public void setArtists(List<ArtistModel> artists, ArrayList<ArtistModel> selectedArtists) {
        this.artistSelectionAdapter = new MarketArtistSelectionAdapter(context, artists, selectedArtists, artistSelectionCallback);
    }

    /**
     * A bound ending row keeps showing the old adapter until it is bound again; the other card set
     * methods behave the same way.
     */
    public void setEnding(ArrayList<CardModel> cards, ShopTimedCardAdapter.PackClickListener listener) {
        this.endingAdapter = new ShopTimedCardAdapter(context, cards);
        this.endingAdapter.setListener(listener);
    }

    public void setIsLoading(Boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * Values below nine drop the later sections from the list, since each position is tied to a
     * fixed section.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setLoadingMoreEnding(Boolean loadingMoreEnding) {
        this.loadingMoreEnding = loadingMoreEnding;
    }

    public void setLoadingMoreNewest(Boolean loadingMoreNewest) {
        this.loadingMoreNewest = loadingMoreNewest;
    }

    public void setLoadingMorePacksActive(Boolean loadingMorePacksActive) {
        this.loadingMorePacksActive = loadingMorePacksActive;
    }

    public void setLoadingMorePopular(Boolean loadingMorePopular) {
        this.loadingMorePopular = loadingMorePopular;
    }

    public void setLoadingMoreRecommended(Boolean loadingMoreRecommended) {
        this.loadingMoreRecommended = loadingMoreRecommended;
    }

    public void setLoadingMoreTrading(Boolean loadingMoreTrading) {
        this.loadingMoreTrading = loadingMoreTrading;
    }

    public void setLoadingMoreUnique(Boolean loadingMoreUnique) {
        this.loadingMoreUnique = loadingMoreUnique;
    }

    public void setLoadingMorepacksEnded(Boolean loadingMorepacksEnded) {
        this.loadingMorepacksEnded = loadingMorepacksEnded;
    }

    /**
     * Stores every value the lucky-draw bind reads. Timers that are already running keep their old
     * times until the row is bound again, when the bind cancels them and starts new ones from
     * these values.
     */
    public void setLuckyCards(
            ArrayList<CardModel> cards,
            Integer freeDrawSeconds,
            Integer coinCost,
            ArrayList<Integer> refreshChances,
            Integer refreshCoinCost,
            Integer automaticRefreshSecondsLeft
    ) {
        this.luckyCardsAdapter = new CardAdapter(context, cards);
        this.luckyCardsAdapter.notifyItemRangeChanged(0, 3);

        this.freeDrawSecondsLeft = freeDrawSeconds;
        this.drawCoinCost = coinCost;
        this.luckyChances = refreshChances;
        this.refreshCoinCost = refreshCoinCost;
        this.automaticRefreshSecondsLeft = automaticRefreshSecondsLeft;
    }

    /**
     * Stores the same lucky-draw values as the six-argument form except the automatic refresh
     * seconds, which keep their current value; refreshItem is unboxed for the change notice, so it
     * must not be null.
     */
    public void setLuckyCards(
            ArrayList<CardModel> cards,
            Integer freeDrawSeconds,
            Integer coinCost,
            ArrayList<Integer> refreshChances,
            Integer refreshCoinCost,
            Integer automaticRefreshSecondsLeft,
            Integer refreshItem
    ) {
        this.luckyCardsAdapter = new CardAdapter(context, cards);
        this.luckyCardsAdapter.notifyItemChanged(refreshItem);

        this.freeDrawSecondsLeft = freeDrawSeconds;
        this.drawCoinCost = coinCost;
        this.luckyChances = refreshChances;
        this.refreshCoinCost = refreshCoinCost;
    }

    public void setNewest(ArrayList<CardModel> cards, ShopTimedCardAdapter.PackClickListener listener) {
        this.newestAdapter = new ShopTimedCardAdapter(context, cards);
        this.newestAdapter.setListener(listener);
    }

    /**
     * Replaces the active-pack adapter as given, together with whatever pack callback it was built
     * with.
     */
    public void setPackAdapter(MarketShopPackAdapter packAdapter) {
        this.packAdapter = packAdapter;
    }

    /**
     * Builds the new adapter with packCallback, so pack picks still reach BannerListener.
     */
    public void setPacksActive(ArrayList<PackModel> packs) {
        this.packAdapter = new MarketShopPackAdapter(context, packCallback, packs);
    }

    public void setPacksEnded(ArrayList<PackModel> packs) {
        this.packsEndedAdapter = new MarketShopPackAdapter(context, null, packs);
    }

    /**
     * Only the pager adapter changes; the header shows it on its next bind.
     */
    public void setPages(ArrayList<PageItem> banners, HomeBannerAdapter.PackPickedListener packPickedListener) {
        this.viewPagerAdapter = new HomeBannerAdapter(context, banners, packPickedListener);
    }

    public void setPopular(ArrayList<CardModel> cards, ShopTimedCardAdapter.PackClickListener listener) {
        this.popularAdapter = new ShopTimedCardAdapter(context, cards);
        this.popularAdapter.setListener(listener);
    }

    /**
     * The new adapter gets the click listener at once, and the row's next bind attaches the
     * adapter along with a fresh load-more listener.
     */
    public void setRecommended(ArrayList<CardModel> cards, ShopTimedCardAdapter.PackClickListener listener) {
        this.recommendedAdapter = new ShopTimedCardAdapter(context, cards);
        this.recommendedAdapter.setListener(listener);
    }

    /**
     * Trading rows use the trade-card adapter and its own click listener type; load-more for this
     * section reads the ids through this adapter.
     */
    public void setTrading(ArrayList<MarketCard> cards, ShopTradeCardAdapter.TradeCardClickListener listener) {
        this.tradingAdapter = new ShopTradeCardAdapter(context, cards);
        this.tradingAdapter.setListener(listener);
    }

    public void setUnique(ArrayList<CardModel> cards, ShopTimedCardAdapter.PackClickListener listener) {
        this.uniqueAdapter = new ShopTimedCardAdapter(context, cards);
        this.uniqueAdapter.setListener(listener);
    }

    /**
     * With no banners nothing is scheduled. Otherwise the task first runs after 3 s and then every
     * 2 s, moving one page forward and wrapping from the last page back to 0: with 4 banners, page
     * 3 is followed by page 0.
     */
    private void startAutoScrollBanner(final MarketShopPackHeaderViewHolder header) {
        if (banners.size() > 0) {
            final TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the timer's thread, so the page change is posted to the
                    // main looper, where view changes must happen.
                    final Handler handler = new Handler(Looper.getMainLooper());

                    int toPosition = header.viewPager.getCurrentItem();
                    toPosition = (toPosition == (banners.size() - 1)) ? 0 : toPosition + 1;

                    final int finalToPosition = toPosition;
                    final Runnable runnable = new Runnable() {
                        public void run() {
                            header.viewPager.setCurrentItem(finalToPosition);
                        }
                    };

                    handler.post(runnable);
                }
            };

            // Cancelling first keeps repeated header binds from leaving several timers scrolling
            // the same pager.
            stopAutoScrollBanner();
            this.autoScrollTimer = new Timer();
            this.autoScrollTimer.schedule(timerTask, 3000, 2000);
        }
    }

    /**
     * The timer thread keeps running until this is called; neither recycling nor detaching in this
     * class calls it.
     */
    public void stopAutoScrollBanner() {
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
    }

    // 獲取更多卡片的listener
    private RecyclerView.OnScrollListener createCardsScrollListener(
            GetMoreCardsListener listener, Boolean isLoading
    ) {
        // Asks for more when the last visible item is within 10 of the end and the list holds at
        // least SHOP_API_LIMIT items. With 20 items, making item 10 or later visible asks for
        // more; with 19 items it never does. isLoading is read once, when the listener is built,
        // so later flag changes take effect only through the guard inside each doGetMoreCards.
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isLoading) return;
                if (recyclerView.getAdapter() == null) return;

                int totalItemCount = recyclerView.getAdapter().getItemCount();

                // The cast assumes the inner list uses a LinearLayoutManager or a subclass of it;
                // any other manager type throws ClassCastException.
                LinearLayoutManager layoutManager = (LinearLayoutManager)
                        recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int lastVisible = layoutManager.findLastVisibleItemPosition();

                    // 卡片數量未達到api限制的數量，無法loading more
                    if (totalItemCount < SHOP_API_LIMIT) return;

                    // 距離最後一張卡片的門檻
                    int visibleThreshold = 10;

                    if (lastVisible >= (totalItemCount - visibleThreshold)) {
                        // loading more
                        listener.doGetMoreCards();
                    }
                }
            }
        };
    }

    private void onBannerClick(View view) {
        this.bannerListener.callbackBanner();
    }

    private void onRefreshButtonClick(MarketLuckyDrawViewHolder luckyDrawHolder, View view) {
        // Passes the holder's refresh button to the listener, which is the same view that was
        // clicked.
        this.luckyDrawListener.callbackRefreshLuckyCards(luckyDrawHolder.refreshButton);
    }

    private void onDrawButtonClick(MarketLuckyDrawViewHolder luckyDrawHolder, View view) {
        this.luckyDrawListener.callbackDrawLuckyCard(luckyDrawHolder.drawButton);
    }

    /**
     * Forwards pack picks from the active-pack list to BannerListener, both for the constructor's
     * pack adapter and for the one built by setPacksActive.
     */
    private MarketShopPackAdapter.PackSelectionCallback packCallback =
            new MarketShopPackAdapter.PackSelectionCallback() {
        @Override
        public void callbackInterfaceShowPack(PackModel model) {
            bannerListener.callbackInterfaceShowPack(model);
        }
    };

    /**
     * artistSelected fires when the artist picker reports a new choice. Each load-more call passes
     * the selected artist id and, for card sections, the ids already listed; the caller then
     * clears the matching loading flag.
     */
    public interface CardLoadListener {
        void artistSelected();
        void loadMoreEnding(Integer artistId, ArrayList<Integer> excludedIds);
        void loadMorePacksActive(Integer artistId);
        void loadMoreRecommended(Integer artistId, ArrayList<Integer> excludedIds);
        void loadMoreTrading(Integer artistId, ArrayList<Integer> excludedIds);
        void loadMoreUnique(Integer artistId, ArrayList<Integer> excludedIds);
    }

    /**
     * Relays the picker's selection to CardLoadListener; setArtists hands this callback to each
     * new picker adapter.
     */
    private MarketArtistSelectionAdapter.ArtistSelectionCallback artistSelectionCallback =
            new MarketArtistSelectionAdapter.ArtistSelectionCallback() {
        @Override
        public void artistSelected() {
            cardLoadListener.artistSelected();
        }
    };

    @SuppressLint("NonConstantResourceId")
    class MarketShopArtistSelectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.artistRecycler)
        RecyclerView artistRecycler;

        public MarketShopArtistSelectionViewHolder(@NonNull View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields through the matching _ViewBinding class
            // and throws if a required view is missing; every holder below does the same.
            ButterKnife.bind(this, itemView);
        }
    }

    @SuppressLint("NonConstantResourceId")
    class MarketShopPackHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.viewPager)
        ViewPager viewPager;

        @BindView(R.id.pageIndicatorView)
        PageIndicatorView pageIndicatorView;

        MarketShopPackHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @SuppressLint("NonConstantResourceId")
    class MarketShopPackFooterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layoutRootBanner)
        View layoutRootBanner;

        MarketShopPackFooterViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @SuppressLint("NonConstantResourceId")
    class MarketShopCardsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textViewTitle)
        TextView textViewTitle;

        @BindView(R.id.cardRecycler)
        RecyclerView cardRecycler;

        public MarketShopCardsViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Keeps its countdown timers so that a later bind of the same holder, or its recycling, can
     * cancel the ones it started before.
     */
    @SuppressLint("NonConstantResourceId")
    class MarketLuckyDrawViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textViewTitle)
        TextView textViewTitle;

        @BindView(R.id.cardRecycler)
        RecyclerView cardRecycler;

        @BindView(R.id.refreshButton)
        Button refreshButton;

        @BindView(R.id.refreshChancesLeftText)
        TextView refreshChancesLeftText;

        @BindView(R.id.refreshTimerText)
        TextView refreshTimerText;

        @BindView(R.id.automaticRefreshTimer)
        TextView automaticRefreshTimerText;

        @BindView(R.id.drawButton)
        Button drawButton;

        @BindView(R.id.drawText)
        TextView drawText;

        /**
         * Each countdown field is null until the first bind that starts that countdown;
         * refreshTimer starts only when fewer than two refresh chances are ready.
         */
        CountDownTimer refreshTimer;

        CountDownTimer freeDrawTimer;

        CountDownTimer automaticRefreshTimer;

        public MarketLuckyDrawViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @SuppressLint("NonConstantResourceId")
    class MarketShopPackViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;

        public MarketShopPackViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
