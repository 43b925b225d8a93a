/*
 * Loads the shop's rows from StoreApi, one asynchronous Retrofit request per row, and feeds each
 * result to a single MarketShopAdapter. loadAllData and the artist selection callback each start a
 * round: they clear the loaded flags and fire the requests. Each callback then sets its own flag
 * and calls updateLoadingState, which hides the spinner and dialog once the round is complete. Row
 * lists are long-lived fields that grow by addAll on load-more and are cleared before a fresh
 * round. Tap callbacks check the stored login, log analytics, then open the matching screen or
 * offer a login dialog.
 */
package com.talralix.pickit.market;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talralix.pickit.R;
import com.talralix.pickit.auth.AuthMainActivity;
import com.talralix.pickit.card.CardActivity;
import com.talralix.pickit.common.SoundHelper;
import com.talralix.pickit.main.viewmodel.MainViewModel;
import com.talralix.pickit.market.adapter.HomeBannerAdapter;
import com.talralix.pickit.market.adapter.MarketShopAdapter;
import com.talralix.pickit.market.adapter.ShopTimedCardAdapter;
import com.talralix.pickit.market.adapter.ShopTradeCardAdapter;
import com.talralix.pickit.network.retrofit2.model.ArtistModel;
import com.talralix.pickit.network.retrofit2.model.CardModel;
import com.talralix.pickit.network.retrofit2.model.PackModel;
import com.talralix.pickit.pack.LuckyDrawCardActivity;
import com.talralix.pickit.pack.PackActivity;

import common.MyApplication;
import tutorial.TutorialManager;

import app.support.PrefsManager;
import app.ui.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

import api.ApiClient;
import api.ErrorHandler;
import api.StoreApi;

import app.network.response.DrawConfig;
import app.network.response.HomeResponse;
import app.network.response.MarketCard;
import app.network.response.MarketCardsResponse;
import app.network.response.PageItem;

/**
 * Shop screen built as one vertical RecyclerView whose rows are addressed by fixed position: 0
 * artist selector, 1 banner pages, 2 recommended, 3 lucky draw, 4 ending, 5 active packs, 6
 * unique, 7 trading. The notifyItemChanged calls and tutorial positions below name these rows by
 * MarketShopAdapter's VIEW_TYPE_* constants, whose values are the positions.
 */
public class MarketShopFragment extends Fragment {
    /**
     * ReloadReceiver listens for this action; sending it reloads only the trading row, from its
     * first page, for the saved artist.
     */
    public static final String RELOAD_TRADE_SECTION_ACTION = "com.pickit.ACTION_RELOAD_TRADE_SECTION";
    private final String tag = this.getClass().getSimpleName();
    private SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private MarketShopAdapter adapter;
    /**
     * Created in onActivityCreated, so it is null until then; onStop checks for that before
     * dismissing.
     */
    private ProgressDialog loadingDialog;
    private LinearLayoutManager layoutManager;
    private SoundHelper soundHelper;
    private ReloadReceiver reloadReceiver;
    /**
     * Built once per instance when the field is initialised; every loader and both lucky-draw
     * calls share it.
     */
    private StoreApi apiService = ApiClient.getClient().create(StoreApi.class);
    /**
     * filteredPages is the subset of pages matching the selected artist, and is the list given to
     * the adapter's constructor and to setPages. pages holds every page from the last store
     * answer. Both are cleared and refilled in place rather than replaced.
     */
    private ArrayList<PageItem> filteredPages = new ArrayList<>();
    private ArrayList<PageItem> pages = new ArrayList<>();
    /**
     * Per-row lists that load-more answers append to, so their sizes count the items already
     * fetched. They are cleared before each fresh round, so the next first-page answer starts from
     * empty.
     */
    private ArrayList<PackModel> packsActive = new ArrayList<>();
    private ArrayList<CardModel> recommendedCards = new ArrayList<>();
    private ArrayList<CardModel> endingCards = new ArrayList<>();
    private ArrayList<CardModel> uniqueCards = new ArrayList<>();
    private ArrayList<MarketCard> tradingCards = new ArrayList<>();
    private ArrayList<CardModel> luckyCards = new ArrayList<>();
    /**
     * One flag per request. resetLoadedFlags sets each one false, and it goes true when that
     * request answers in any way. loading is true only during a round started by an artist
     * selection, which does not fetch lucky cards.
     */
    private Boolean storeLoaded = false;
    private Boolean recommendedLoaded = false;
    private Boolean endingLoaded = false;
    private Boolean uniqueLoaded = false;
    private Boolean tradingLoaded = false;
    private Boolean luckyCardsLoaded = false;
    private Boolean packsLoaded = false;
    private Boolean loading = false;
    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger appEventsLogger;
    /**
     * Adapter callbacks for the artist selector and for each row's load-more. A non-null exclude
     * list is what tells a loader to append without notifying its row.
     */
    private MarketShopAdapter.CardLoadListener shopListener = new MarketShopAdapter.CardLoadListener() {
        @Override
        public void artistSelected() {
            // Set before the requests go out, so updateLoadingState waits for the six reloaded
            // rows. It does not wait for lucky cards, whose flag resetLoadedFlags clears here and
            // no request below sets again.
            loading = true;
            loadingDialog.show();
            resetLoadedFlags();

            // Lucky cards and banner pages are left as they are: lucky cards are not reloaded, and
            // loadStore clears pages itself when its answer arrives.
            packsActive.clear();
            recommendedCards.clear();
            endingCards.clear();
            uniqueCards.clear();
            tradingCards.clear();

            // Stops the banner's auto scroll; the pages behind it are replaced when loadStore
            // answers.
            adapter.stopAutoScrollBanner();

            // if id is null, load all
            Integer id = adapter.getArtistSelectionAdapter().getSelectedArtistId();

            // Each loader gets null exclude ids, so its answer notifies the whole row.
            // loadPacksActive pages from packsActive.size(), which the clear above has made zero,
            // so it asks for the first page.
            loadPacksActive(id);
            loadRecommended(id, null);
            loadEnding(id, null);
            loadUnique(id, null);
            loadTrading(id, null);
            loadStore(id);

            // Persisting the choice makes loadAllData, ReloadReceiver and onArtistsLoaded start
            // from this artist later. -1 stands for no single artist.
            PrefsManager prefs = new PrefsManager(MyApplication.context);

            if (id != null) {
                // store it
                prefs.putInt("shopArtistId", id);
                ArtistModel artist = adapter.getArtistSelectionAdapter().getSelectedArtist();

                // Plays one of the artist's sounds at random. An empty URL list makes nextInt(0)
                // throw IllegalArgumentException, and a null list or artist throws
                // NullPointerException. The catch keeps either one from cutting short the
                // selection, whose loads are already under way.
                try {
                    soundHelper.playAudio(artist.getSoundUrls().get(new Random().nextInt(artist.getSoundUrls().size())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // no selection
                prefs.putInt("shopArtistId", -1);
            }
        }

        @Override
        public void loadMoreEnding(Integer artistId, ArrayList<Integer> excludeIds) {
            // The load-more callbacks pass the adapter's artist id and exclude ids straight to the
            // loaders. Their answers append to the row's list and do not re-notify the row.
            loadEnding(artistId, excludeIds);
        }

        @Override
        public void loadMorePacksActive(Integer artistId) {
            loadPacksActive(artistId);
        }

        @Override
        public void loadMoreRecommended(Integer artistId, ArrayList<Integer> excludeIds) {
            loadRecommended(artistId, excludeIds);
        }

        @Override
        public void loadMoreTrading(Integer artistId, ArrayList<Integer> excludeIds) {
            loadTrading(artistId, excludeIds);
        }

        @Override
        public void loadMoreUnique(Integer artistId, ArrayList<Integer> excludeIds) {
            loadUnique(artistId, excludeIds);
        }
    };
    /**
     * Banner row callbacks. Both treat the user as logged in only when the stored PREF_ID is at
     * least 1 and PREF_AUTH_TOKEN is non-empty; otherwise they log an unsigned event and offer a
     * login dialog.
     */
    private MarketShopAdapter.BannerListener bannerListener = new MarketShopAdapter.BannerListener() {
        @Override
        public void callbackBanner() {
            PrefsManager prefs = new PrefsManager(MyApplication.context);
            int userId = prefs.getInt("PREF_ID", 0);
            String authToken = prefs.getString("PREF_AUTH_TOKEN", null);

            // Example: a stored id of 0, or a missing or empty token, takes this branch even if
            // the other value is valid.
            if (userId < 1 || TextUtils.isEmpty(authToken)) {
                Bundle bundle = new Bundle();
                bundle.putString("ItemID", "free_or_buy_coin");
                bundle.putString("Registration", "beforeReg");
                bundle.putString("Device", "Android");

                firebaseAnalytics.logEvent("free_or_buy_coin_unsigned", bundle);
                appEventsLogger.logEvent("free_or_buy_coin_unsigned", bundle);

                // Confirming opens AuthMainActivity; the tapped action itself is not carried out
                // or retried afterwards.
                new AlertDialog.Builder(getContext())
                        .setTitle("Login")
                        .setMessage("Please login to continue using Pickit!")
                        .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getContext(), AuthMainActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("ItemID", "free_or_buy_coin");
                bundle.putString("Registration", "afterReg");
                bundle.putString("Device", "Android");

                firebaseAnalytics.logEvent("free_or_buy_coin_signed", bundle);
                appEventsLogger.logEvent("free_or_buy_coin_signed", bundle);

                // The fragment does not open the coin page itself; it broadcasts this action
                // through its activity.
                Intent intent = new Intent();
                intent.setAction("com.pickit.SHOW_COIN_PAGE_ACTION");
                getActivity().sendBroadcast(intent);
            }
        }

        @Override
        public void callbackInterfaceShowPack(PackModel packModel) {
            PrefsManager prefs = new PrefsManager(MyApplication.context);
            int id = prefs.getInt("PREF_ID", 0);
            String authToken = prefs.getString("PREF_AUTH_TOKEN", null);

            if (id < 1 || TextUtils.isEmpty(authToken)) {
                Bundle bundle = new Bundle();
                bundle.putString("ItemID", "open_pack");
                bundle.putString("Registration", "beforeReg");
                bundle.putString("Device", "Android");

                firebaseAnalytics.logEvent("open_pack_unsigned", bundle);
                appEventsLogger.logEvent("open_pack_unsigned", bundle);

                new AlertDialog.Builder(getContext())
                        .setTitle("Login")
                        .setMessage("Please login to continue using Pickit!")
                        .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getContext(), AuthMainActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("ItemID", "open_pack");
                bundle.putString("Registration", "afterReg");
                bundle.putString("Device", "Android");

                firebaseAnalytics.logEvent("open_pack_signed", bundle);
                appEventsLogger.logEvent("open_pack_signed", bundle);

                Intent intent = new Intent(getActivity(), PackActivity.class);
                intent.putExtra("PACK_ID", packModel.getId());
                startActivity(intent);
            }
        }
    };
    /**
     * Lucky draw row callbacks. Draw and refresh both ask for confirmation, disable the tapped
     * button for the length of the request, and enable it again on failure or on any response.
     */
    private MarketShopAdapter.LuckyDrawListener luckyCardListener = new MarketShopAdapter.LuckyDrawListener() {
        @Override
        public void callbackDrawLuckyCard(Button button) {
            // Draw uses the same login gate; the signed path asks for confirmation and logs no
            // analytics event.
            PrefsManager prefs = new PrefsManager(MyApplication.context);
            int id = prefs.getInt("PREF_ID", 0);
            String authToken = prefs.getString("PREF_AUTH_TOKEN", null);

            if (id < 1 || TextUtils.isEmpty(authToken)) {
                Bundle bundle = new Bundle();
                bundle.putString("ItemID", "free_draw");
                bundle.putString("Registration", "beforeReg");
                bundle.putString("Device", "Android");

                firebaseAnalytics.logEvent("free_draw_unsigned", bundle);
                appEventsLogger.logEvent("free_draw_unsigned", bundle);

                new AlertDialog.Builder(getContext())
                        .setTitle("Login")
                        .setMessage("Please login to continue using Pickit!")
                        .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getContext(), AuthMainActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                new AlertDialog.Builder(getContext())
                        .setTitle(null)
                        .setMessage(R.string.confirm_draw_message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Disabled only after confirmation, so a second tap cannot send
                                // another draw while this one is in flight.
                                button.setEnabled(false);
                                // The coin cost sent is the one the adapter holds from its last
                                // setLuckyCards call.
                                apiService.doDrawLuckyCard(adapter.getDrawCoinCost()).enqueue(new Callback<DrawConfig>() {
                                    @Override
                                    public void onFailure(Call<DrawConfig> call, Throwable t) {
                                        button.setEnabled(true);
                                    }

                                    @Override
                                    public void onResponse(Call<DrawConfig> call, Response<DrawConfig> response) {
                                        button.setEnabled(true);

                                        // A true result from handleErrorBody ends the callback
                                        // here, leaving the list and the row unchanged.
                                        if (ErrorHandler.handleErrorBody(getActivity(), response.errorBody(), response.code())) {
                                            return;
                                        }

                                        // A null body or a null card list also leaves everything
                                        // unchanged and opens no result screen.
                                        DrawConfig config = response.body();

                                        if (config != null && config.getCards() != null) {
                                            // set lucky card
                                            CardModel card = config.getCards().get(0);
                                            // The first drawn card takes the place of the held
                                            // card with the same id, and replacedIndex records
                                            // where. Example: held ids 4, 9 and 12 with a drawn id
                                            // 9 give replacedIndex 1. With no match the list is
                                            // unchanged and the index stays 0.
                                            int replacedIndex = 0;

                                            for (int n = 0; n < luckyCards.size(); ++n) {
                                                if (luckyCards.get(n).getId() == card.getId()) {
                                                    luckyCards.set(n, card);
                                                    replacedIndex = n;
                                                }
                                            }

                                            // Passes the same luckyCards list plus the timers and
                                            // costs from the draw answer. replacedIndex is the
                                            // extra argument that the refresh and first-load calls
                                            // do not pass.
                                            adapter.setLuckyCards(
                                                    luckyCards,
                                                    config.getFreeDrawSeconds(),
                                                    config.getDrawCoinCost(),
                                                    config.getRefreshSeconds(),
                                                    config.getRefreshCoinCost(),
                                                    config.getAutomaticRefreshSeconds(),
                                                    replacedIndex
                                            );

                                            adapter.notifyItemChanged(MarketShopAdapter.VIEW_TYPE_LUCKY_DRAW);

                                            // Opens the result screen with every card in the
                                            // answer and the first card's pack image.
                                            Intent intent = new Intent(getContext(), LuckyDrawCardActivity.class);
                                            intent.putParcelableArrayListExtra("CARDS", config.getCards());
                                            intent.putExtra("PACK_IMAGE_URL", card.getPackImageUrl());
                                            startActivityForResult(intent, 0);
                                        }
                                    }
                                });
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        }

        @Override
        public void callbackGetLuckyCards() {
            // Lets the row ask for a fresh fetch of the current set; this is the same request
            // loadAllData makes.
            loadLuckyCards();
        }

        @Override
        public void callbackRefreshLuckyCards(Button button) {
            // Same login gate as a draw. Unlike a draw, the signed refresh event is logged, and
            // only after the user confirms.
            PrefsManager prefs = new PrefsManager(MyApplication.context);
            int id = prefs.getInt("PREF_ID", 0);
            String authToken = prefs.getString("PREF_AUTH_TOKEN", null);

            if (id < 1 || TextUtils.isEmpty(authToken)) {
                Bundle bundle = new Bundle();
                bundle.putString("ItemID", "refresh_draw");
                bundle.putString("Registration", "beforeReg");
                bundle.putString("Device", "Android");

                firebaseAnalytics.logEvent("refresh_draw_unsigned", bundle);
                appEventsLogger.logEvent("refresh_draw_unsigned", bundle);

                new AlertDialog.Builder(getContext())
                        .setTitle("Login")
                        .setMessage("Please login to continue using Pickit!")
                        .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getContext(), AuthMainActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                new AlertDialog.Builder(getContext())
                        .setTitle(null)
                        .setMessage(R.string.confirm_refresh_message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Bundle bundle = new Bundle();
                                bundle.putString("ItemID", "refresh_draw");
                                bundle.putString("Registration", "afterReg");
                                bundle.putString("Device", "Android");

                                firebaseAnalytics.logEvent("refresh_draw_signed", bundle);
                                appEventsLogger.logEvent("refresh_draw_signed", bundle);

                                button.setEnabled(false);
                                // The refresh request carries no cost argument; the answer brings
                                // the new set along with its timers and costs.
                                apiService.doRefreshLuckyCards().enqueue(new Callback<DrawConfig>() {
                                    @Override
                                    public void onFailure(Call<DrawConfig> call, Throwable t) {
                                        button.setEnabled(true);
                                    }

                                    @Override
                                    public void onResponse(Call<DrawConfig> call, Response<DrawConfig> response) {
                                        button.setEnabled(true);

                                        if (ErrorHandler.handleErrorBody(getActivity(), response.errorBody(), response.code())) {
                                            return;
                                        }

                                        // As with a draw, a handled error, a null body or a null
                                        // card list leaves the row as it was.
                                        DrawConfig config = response.body();

                                        if (config != null && config.getCards() != null) {
                                            // set lucky cards
                                            luckyCards.clear();
                                            // A refresh replaces the whole set. The list is
                                            // cleared and refilled in place, so luckyCards stays
                                            // the same object that is passed to setLuckyCards.
                                            luckyCards.addAll(config.getCards());
                                            adapter.setLuckyCards(
                                                    luckyCards,
                                                    config.getFreeDrawSeconds(),
                                                    config.getDrawCoinCost(),
                                                    config.getRefreshSeconds(),
                                                    config.getRefreshCoinCost(),
                                                    config.getAutomaticRefreshSeconds());

                                            adapter.notifyItemChanged(MarketShopAdapter.VIEW_TYPE_LUCKY_DRAW);

                                            // Sent only after a successful refresh; the draw path
                                            // sends no such broadcast.
                                            Intent intent = new Intent();
                                            intent.setAction("com.pickit.REFRESH_COIN");
                                            getContext().sendBroadcast(intent);
                                        }
                                    }
                                });
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        }
    };

    /**
     * Used by the recommended, ending and unique rows. A tap opens the card's pack, found by
     * getPackId, behind the same login gate as the banners.
     */
    private ShopTimedCardAdapter.PackClickListener packListener = new ShopTimedCardAdapter.PackClickListener() {
        @Override
        public void callbackInterfaceShowPack(CardModel cardModel) {
            PrefsManager prefs = new PrefsManager(MyApplication.context);
            int id = prefs.getInt("PREF_ID", 0);
            String authToken = prefs.getString("PREF_AUTH_TOKEN", null);

            if (id < 1 || TextUtils.isEmpty(authToken)) {
                Bundle bundle = new Bundle();
                bundle.putString("ItemID", "open_pack");
                bundle.putString("Registration", "beforeReg");
                bundle.putString("Device", "Android");

                firebaseAnalytics.logEvent("open_pack_unsigned", bundle);
                appEventsLogger.logEvent("open_pack_unsigned", bundle);

                new AlertDialog.Builder(getContext())
                        .setTitle("Login")
                        .setMessage("Please login to continue using Pickit!")
                        .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getContext(), AuthMainActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("ItemID", "open_pack");
                bundle.putString("Registration", "afterReg");
                bundle.putString("Device", "Android");

                firebaseAnalytics.logEvent("open_pack_signed", bundle);
                appEventsLogger.logEvent("open_pack_signed", bundle);

                Intent intent = new Intent(getActivity(), PackActivity.class);
                intent.putExtra("PACK_ID", cardModel.getPackId());
                startActivity(intent);
            }
        }
    };
    /**
     * A signed tap on a trading card opens CardActivity in mode 1 with the card id and its trade
     * history id. An unsigned tap logs the open_pack_unsigned event and offers login.
     */
    private ShopTradeCardAdapter.TradeCardClickListener tradeCardListener = new ShopTradeCardAdapter.TradeCardClickListener() {
        @Override
        public void callbackInterfaceShowTradeCard(MarketCard card) {
            PrefsManager prefs = new PrefsManager(MyApplication.context);
            int id = prefs.getInt("PREF_ID", 0);
            String authtoken = prefs.getString("PREF_AUTH_TOKEN", null);

            if (id < 1 || TextUtils.isEmpty(authtoken)) {
                Bundle bundle = new Bundle();
                bundle.putString("ItemID", "open_pack");
                bundle.putString("Registration", "beforeReg");
                bundle.putString("Device", "Android");

                firebaseAnalytics.logEvent("open_pack_unsigned", bundle);
                appEventsLogger.logEvent("open_pack_unsigned", bundle);

                new AlertDialog.Builder(getContext())
                        .setTitle("Login")
                        .setMessage("Please login to continue using Pickit!")
                        .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getContext(), AuthMainActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("ItemID", "open_trade_card");
                bundle.putString("Registration", "afterReg");
                bundle.putString("Device", "Android");

                firebaseAnalytics.logEvent("open_trade_card_signed", bundle);
                appEventsLogger.logEvent("open_trade_card_signed", bundle);

                Intent intent = new Intent(getActivity(), CardActivity.class);
                intent.putExtra("CARD_ID", card.getId());
                intent.putExtra("CARD_ACTIVITY_MODE", 1);
                intent.putExtra("TRADE_HISTORY_ID", card.getTradeHistoryId());
                startActivity(intent);
            }
        }
    };
    /**
     * Banner page taps go to openBannerPack with the picked pack id.
     */
    private HomeBannerAdapter.PackPickedListener pageListener = packId -> openBannerPack(packId);

    public MarketShopFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the session id in the arguments bundle under "session_id".
     */
    public static MarketShopFragment newInstance(int sessionID) {
        MarketShopFragment fragment = new MarketShopFragment();
        Bundle args = new Bundle();
        args.putInt("session_id", sessionID);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Observes the activity-scoped MainViewModel's artists with the view lifecycle, so the
     * observer stops when the view is destroyed.
     */
    private void observeArtists() {
        new ViewModelProvider(requireActivity())
                .get(MainViewModel.class)
                .getArtists()
                .observe(getViewLifecycleOwner(), artists -> {
                    onArtistsLoaded(artists);
                });
    }

    /**
     * Reports the direction of each scroll to the activity-scoped MainViewModel, which is fetched
     * once when the listener is built.
     */
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            final MainViewModel viewModel =
                    new ViewModelProvider(requireActivity()).get(MainViewModel.class);

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a positive dy counts as down. A dy of 0, which RecyclerView also reports
                // after a layout pass, is treated as up.
                if (dy > 0) {
                    // scroll down
                    viewModel.contentScrollDown();
                } else {
                    // scroll up
                    viewModel.contentScrollUp();
                }
            }
        });
    }


    /**
     * Hides the loading UI once every request of the current round has reported. Each load method
     * sets its flag in onFailure and in onResponse, also for an error or an empty body, so a round
     * ends when every request has answered.
     */
    private void updateLoadingState() {
        // A round started by an artist selection waits for six flags; a loadAllData round waits
        // for seven, lucky cards included. Once a round is done every flag stays true, so each
        // later load-more answer passes the same check and repeats the hide steps.
        if (loading) {
            // lucky cards are not reloaded on artist selection
            if (storeLoaded && recommendedLoaded && endingLoaded && tradingLoaded && uniqueLoaded && packsLoaded) {
                // Clearing loading returns later rounds to the seven-flag check, until the next
                // artist selection sets it again.
                loading = false;
                swipeRefresh.setRefreshing(false);
                loadingDialog.hide();
                loadingDialog.dismiss();
                adapter.setIsLoading(false);
            }
        } else {
            if (storeLoaded && recommendedLoaded && endingLoaded && tradingLoaded && uniqueLoaded && luckyCardsLoaded && packsLoaded) {
                swipeRefresh.setRefreshing(false);
                loadingDialog.hide();
                loadingDialog.dismiss();
                adapter.setIsLoading(false);
            }
        }
    }

    /**
     * Fetches ending cards for an artist, or for all artists when artistId is null. excludeIds
     * lists the cards already fetched on a load-more and is null for a first page.
     */
    private void loadEnding(final Integer artistId, ArrayList<Integer> excludeIds) {
        apiService.doGetEnding(artistId, excludeIds).enqueue(new Callback<DrawConfig>() {
            @Override
            public void onFailure(Call<DrawConfig> call, Throwable t) {
                // The row's load-more indicator is cleared on every outcome, before any early
                // return.
                adapter.setLoadingMoreEnding(false);
                endingLoaded = true;
                updateLoadingState();
            }

            @Override
            public void onResponse(Call<DrawConfig> call, Response<DrawConfig> response) {
                adapter.setLoadingMoreEnding(false);

                if (ErrorHandler.handleErrorBody(getActivity(), response.errorBody(), response.code())) {
                    endingLoaded = true;
                    updateLoadingState();
                    return;
                }

                // Answers are appended, and only a first-page answer notifies the ending row. A
                // body without cards changes nothing but still counts as answered.
                if (response.body() != null && response.body().getCards() != null) {
                    // set ending cards
                    endingCards.addAll(response.body().getCards());
                    adapter.setEnding(endingCards, packListener);

                    if (excludeIds == null) {
                        adapter.notifyItemChanged(MarketShopAdapter.VIEW_TYPE_ENDING);
                    }
                }

                endingLoaded = true;
                updateLoadingState();
            }
        });
    }

    /**
     * Fetches the current lucky card set with its timers and costs; no artist filter applies.
     */
    private void loadLuckyCards() {
        apiService.doGetLuckyCards().enqueue(new Callback<DrawConfig>() {
            @Override
            public void onFailure(Call<DrawConfig> call, Throwable t) {
                luckyCardsLoaded = true;
                updateLoadingState();
            }

            @Override
            public void onResponse(Call<DrawConfig> call, Response<DrawConfig> response) {
                if (ErrorHandler.handleErrorBody(getActivity(), response.errorBody(), response.code())) {
                    luckyCardsLoaded = true;
                    updateLoadingState();
                    return;
                }

                DrawConfig config = response.body();
                if (config != null && config.getCards() != null) {
                    // Unlike draw and refresh, this replaces the field with the answer's list
                    // object rather than refilling the old one, so later draws and refreshes work
                    // on this list.
                    luckyCards = config.getCards();
                    adapter.setLuckyCards(
                            luckyCards,
                            config.getFreeDrawSeconds(),
                            config.getDrawCoinCost(),
                            config.getRefreshSeconds(),
                            config.getRefreshCoinCost(),
                            config.getAutomaticRefreshSeconds());
                    adapter.notifyItemChanged(MarketShopAdapter.VIEW_TYPE_LUCKY_DRAW);
                }

                luckyCardsLoaded = true;
                updateLoadingState();
            }
        });
    }

    /**
     * Pages by item count: the page number is packsActive.size() divided by SHOP_API_LIMIT, using
     * integer division. Example with a limit of 10: an empty list asks for page 0, and 20 held
     * packs ask for page 2.
     */
    private void loadPacksActive(Integer artistId) {
        apiService.doGetPacksActive(2, packsActive.size() / MarketShopAdapter.SHOP_API_LIMIT, artistId).enqueue(new Callback<HomeResponse>() {
            @Override
            public void onFailure(Call<HomeResponse> call, Throwable t) {
                adapter.setLoadingMorePacksActive(false);
                packsLoaded = true;
                updateLoadingState();
            }

            @Override
            public void onResponse(Call<HomeResponse> call, Response<HomeResponse> response) {
                adapter.setLoadingMorePacksActive(false);

                // Handled errors and null bodies both count as answered, so the round can still
                // finish.
                if (ErrorHandler.handleErrorBody(getActivity(), response.errorBody(), response.code())) {
                    packsLoaded = true;
                    updateLoadingState();
                    return;
                }

                HomeResponse homeResponse = response.body();

                if (homeResponse == null) {
                    packsLoaded = true;
                    updateLoadingState();
                    return;
                }

                // Appends the new page; the adapter is handed the same grown list each time.
                packsActive.addAll(homeResponse.getPacks());

                adapter.setPacksActive(packsActive);

                // Equal sizes mean the list was empty before this answer, so only a first page
                // notifies the whole packs row. Later pages only pass the grown list to
                // setPacksActive.
                if (packsActive.size() == homeResponse.getPacks().size()) {
                    adapter.notifyItemChanged(MarketShopAdapter.VIEW_TYPE_PACK);
                }

                packsLoaded = true;
                updateLoadingState();
            }
        });
    }

    /**
     * Fetches recommended cards for an artist, or for all artists with null. A null excludeIds
     * marks a first page, and that is also what decides below whether the row is notified.
     */
    private void loadRecommended(final Integer artistId, ArrayList<Integer> excludeIds) {
        apiService.doGetRecommended(artistId, excludeIds).enqueue(new Callback<DrawConfig>() {
            @Override
            public void onFailure(Call<DrawConfig> call, Throwable t) {
                adapter.setLoadingMoreRecommended(false);
                recommendedLoaded = true;
                updateLoadingState();
            }

            @Override
            public void onResponse(Call<DrawConfig> call, Response<DrawConfig> response) {
                adapter.setLoadingMoreRecommended(false);

                if (ErrorHandler.handleErrorBody(getActivity(), response.errorBody(), response.code())) {
                    recommendedLoaded = true;
                    updateLoadingState();
                    return;
                }

                if (response.body() != null && response.body().getCards() != null) {
                    // set recommended cards, only add other, keep reference object the same!
                    recommendedCards.addAll(response.body().getCards());
                    adapter.setRecommended(recommendedCards, packListener);

                    if (excludeIds == null) {
                        adapter.notifyItemChanged(MarketShopAdapter.VIEW_TYPE_RECOMMENDED);
                    }
                }

                recommendedLoaded = true;
                updateLoadingState();
            }
        });
    }

    /**
     * Reads the artist saved by the last selection. -1 is also the default, so with nothing saved
     * every artist is used.
     */
    private int getSavedArtistId() {
        PrefsManager prefs = new PrefsManager(getActivity());
        // get saved artist id, -1 if none saved
        return prefs.getInt("shopArtistId", -1);
    }

    /**
     * Fetches the banner pages. Unlike the card loaders it does not page, and each answer replaces
     * both pages and filteredPages.
     */
    private void loadStore(final Integer artistId) {
        apiService.doGetStore(2, artistId).enqueue(new Callback<HomeResponse>() {
            @Override
            public void onFailure(Call<HomeResponse> call, Throwable t) {
                storeLoaded = true;
                updateLoadingState();
            }

            @Override
            public void onResponse(Call<HomeResponse> call, Response<HomeResponse> response) {
                // Handled errors and null bodies leave the old pages in place and end this row's
                // part of the round.
                if (ErrorHandler.handleErrorBody(getActivity(), response.errorBody(), response.code())) {
                    storeLoaded = true;
                    updateLoadingState();
                    return;
                }

                HomeResponse homeResponse = response.body();

                if (homeResponse == null) {
                    storeLoaded = true;
                    updateLoadingState();
                    return;
                }

                // The arrayLists are not null
                pages.clear();
                // Both lists are emptied first, so a response without pages leaves the banner with
                // none.
                filteredPages.clear();

                if (homeResponse.getPages() != null)
                    pages.addAll(homeResponse.getPages());

                // get pages of selected artist
                for (PageItem item : pages) {
                    // With no artist every page is kept; otherwise only pages whose artist id
                    // equals artistId. Example: artistId 5 and pages for artists 5, 7 and none
                    // keep only the first.
                    if (artistId == null || (item.getArtist_id() != null && item.getArtist_id().equals(artistId)))
                        filteredPages.add(item);
                }

                // the pager shows the artist's pages, as the dots and auto-scroll count them
                adapter.setPages(filteredPages, pageListener);
                // The pager inside the header row and the header row itself are both notified,
                // since the page list changed in place.
                adapter.getViewPagerAdapter().notifyDataSetChanged();
                adapter.notifyItemChanged(MarketShopAdapter.VIEW_TYPE_HEADER);

                storeLoaded = true;
                updateLoadingState();
            }
        });

    }

    /**
     * Fetches trading cards as MarketCard items rather than CardModel. The flow otherwise matches
     * the other card loaders; ReloadReceiver also calls it, with null exclude ids, after clearing
     * tradingCards.
     */
    private void loadTrading(final Integer artistId, ArrayList<Integer> excludeIds) {
        apiService.doGetTrading(artistId, excludeIds).enqueue(new Callback<MarketCardsResponse>() {
            @Override
            public void onFailure(Call<MarketCardsResponse> call, Throwable t) {
                adapter.setLoadingMoreTrading(false);
                tradingLoaded = true;
                updateLoadingState();
            }

            @Override
            public void onResponse(Call<MarketCardsResponse> call, Response<MarketCardsResponse> response) {
                adapter.setLoadingMoreTrading(false);

                // As in the other loaders, the trading flag is set on every exit, so a failed
                // reload never holds up the round.
                if (ErrorHandler.handleErrorBody(getActivity(), response.errorBody(), response.code())) {
                    tradingLoaded = true;
                    updateLoadingState();
                    return;
                }

                if (response.body() != null && response.body().getCards() != null) {
                    // set trading cards
                    tradingCards.addAll(response.body().getCards());
                    adapter.setTrading(tradingCards, tradeCardListener);

                    if (excludeIds == null) {
                        adapter.notifyItemChanged(MarketShopAdapter.VIEW_TYPE_TRADING);
                    }
                }

                tradingLoaded = true;
                updateLoadingState();
            }
        });
    }

    // artist null returns all
    private void loadUnique(final Integer artistId, ArrayList<Integer> excludeIds) {
        apiService.doGetUnique(artistId, excludeIds).enqueue(new Callback<DrawConfig>() {
            @Override
            public void onFailure(Call<DrawConfig> call, Throwable t) {
                adapter.setLoadingMoreUnique(false);
                uniqueLoaded = true;
                updateLoadingState();
            }

            @Override
            public void onResponse(Call<DrawConfig> call, Response<DrawConfig> response) {
                adapter.setLoadingMoreUnique(false);

                if (ErrorHandler.handleErrorBody(getActivity(), response.errorBody(), response.code())) {
                    uniqueLoaded = true;
                    updateLoadingState();
                    return;
                }

                // As in loadEnding, answers append, and only a first-page answer notifies the
                // unique row.
                if (response.body() != null && response.body().getCards() != null) {
                    // set unique cards
                    uniqueCards.addAll(response.body().getCards());
                    adapter.setUnique(uniqueCards, packListener);

                    if (excludeIds == null) {
                        adapter.notifyItemChanged(MarketShopAdapter.VIEW_TYPE_UNIQUE);
                    }
                }

                uniqueLoaded = true;
                updateLoadingState();
            }
        });
    }

    /**
     * Rebuilds the screen for onActivityCreated and pull-to-refresh. It builds a new adapter with
     * the listeners, attaches it through setupRecyclerView, empties the lists and starts a full
     * reload.
     */
    private void resetAdapter() {
        adapter = new MarketShopAdapter(getActivity(), bannerListener, pageListener, luckyCardListener, shopListener, packsActive, filteredPages);
        setupRecyclerView(recyclerView);

        // Cleared after the adapter receives packsActive and filteredPages, so every row starts
        // empty whatever the previous round left.
        filteredPages.clear();
        packsActive.clear();
        luckyCards.clear();
        recommendedCards.clear();
        endingCards.clear();
        uniqueCards.clear();
        tradingCards.clear();

        adapter.getViewPagerAdapter().notifyDataSetChanged();

        loadAllData();
    }

    /**
     * Starts the selector with the saved artist if it is still in the list. A saved -1, or an id
     * no longer returned, selects every artist instead; if ids repeat, the last match wins.
     */
    private void onArtistsLoaded(List<ArtistModel> artists) {
        int id = getSavedArtistId();
        ArtistModel selected = null;

        for (ArtistModel artist : artists) {
            if (artist.getId() == id) {
                selected = artist;
            }
        }
        ArrayList<ArtistModel> initialSelection = new ArrayList<>();

        if (selected != null) {
            // start with the saved artist
            initialSelection.add(selected);
        } else {
            // no saved artist, start with all
            initialSelection.addAll(artists);
        }

        // Notifies only the selector row; the other rows are loaded by loadAllData for the same
        // saved id.
        adapter.setArtists(artists, initialSelection);
        adapter.notifyItemChanged(MarketShopAdapter.VIEW_TYPE_ARTIST_SELECT);
    }

    /**
     * Same login gate as the other tap handlers, logged under the banner_open event names; a
     * signed user goes to the pack screen for the picked id.
     */
    private void openBannerPack(int packId) {
        PrefsManager prefs = new PrefsManager(MyApplication.context);
        int id = prefs.getInt("PREF_ID", 0);
        String authToken = prefs.getString("PREF_AUTH_TOKEN", null);

        if (id < 1 || android.text.TextUtils.isEmpty(authToken)) {
            Bundle bundle = new Bundle();
            bundle.putString("ItemID", "banner_open");
            bundle.putString("Registration", "beforeReg");
            bundle.putString("Device", "Android");

            firebaseAnalytics.logEvent("banner_open_unsigned", bundle);
            appEventsLogger.logEvent("banner_open_unsigned", bundle);

            new AlertDialog.Builder(getContext())
                    .setTitle("Login")
                    .setMessage("Please login to continue using Pickit!")
                    .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getContext(), AuthMainActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("ItemID", "banner_open");
            bundle.putString("Registration", "afterReg");
            bundle.putString("Device", "Android");

            firebaseAnalytics.logEvent("banner_open_signed", bundle);
            appEventsLogger.logEvent("banner_open_signed", bundle);

            Intent intent = new Intent(getActivity(), PackActivity.class);
            intent.putExtra("PACK_ID", packId);
            startActivity(intent);
        }
    }

    /**
     * Starts a full round for the saved artist, lucky cards included. It does nothing while the
     * fragment is detached, as getSavedArtistId and ErrorHandler both use getActivity.
     */
    private void loadAllData() {
        if (getActivity() == null) {
            return;
        }

        // loading is not set here, so updateLoadingState waits for all seven flags, lucky cards
        // among them.
        adapter.setIsLoading(true);
        loadingDialog.show();
        resetLoadedFlags();

        // get saved filter id
        int id = getSavedArtistId();
        // A saved -1 becomes null, which the loaders read as all artists.
        Integer artistId = (id == -1) ? null : id;

        loadStore(artistId);
        loadRecommended(artistId, null);
        loadEnding(artistId, null);
        loadUnique(artistId, null);
        loadTrading(artistId, null);
        loadLuckyCards();
        loadPacksActive(artistId);
        // Registers the artist observer on each full round; its answer sets up the selector row.
        observeArtists();
    }

    /**
     * Clears every flag, lucky cards included; the loading field decides whether that flag is
     * awaited.
     */
    private void resetLoadedFlags() {
        storeLoaded = false;
        recommendedLoaded = false;
        endingLoaded = false;
        uniqueLoaded = false;
        tradingLoaded = false;
        luckyCardsLoaded = false;
        packsLoaded = false;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // A new layout manager comes with each new adapter. showTutorial finds rows through
        // whichever one is current.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before resetAdapter, because loadAllData shows this dialog and the loaders hide
        // it.
        loadingDialog = MyApplication.iniProgressDialog(getActivity(), getString(R.string.loading), null);
        resetAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so onCreate and the receiver registration
        // run once per instance. onActivityCreated, and with it the loading dialog and
        // resetAdapter, runs again for each new activity.
        setRetainInstance(true);

        soundHelper = new SoundHelper(getActivity());
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
        appEventsLogger = AppEventsLogger.newLogger(getContext());
        // One receiver per retained instance, registered just below and unregistered in onDestroy.
        reloadReceiver = new ReloadReceiver();

        // Lets other screens ask for only the trade row to be reloaded, by broadcasting
        // RELOAD_TRADE_SECTION_ACTION. Registered on the application, as the instance outlives its
        // first activity, and unregistered in onDestroy.
        MyApplication.context.registerReceiver(reloadReceiver, new IntentFilter(RELOAD_TRADE_SECTION_ACTION));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_market_shop, container, false);

        // Binds recyclerView, which resetAdapter in onActivityCreated uses; onCreateView runs
        // before it.
        ButterKnife.bind(this, view);

        swipeRefresh = view.findViewById(R.id.swipeContainer);

        // Pull-to-refresh rebuilds the adapter and reloads everything; updateLoadingState stops
        // the spinner once the round ends.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetAdapter();
            }
        });

        // listen to scroll
        setupScrollListener();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the sound player and the application-level receiver, matching the single
        // registration made in onCreate.
        soundHelper.destroy();
        MyApplication.context.unregisterReceiver(reloadReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets go of the adapter, which stops the countdowns of its rows.
        recyclerView.setAdapter(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tries the tutorial three seconds after each resume, on the main thread. Rows not laid
        // out by then come back from findViewByPosition as null.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (layoutManager != null) {
                    showTutorial();
                }
            }
        }, 3000);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // dismiss on stop so the dialog does not stay on screen while the fragment is stopped.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showTutorial() {
        // Runs only for a logged-in user and follows the last finished step stored in prefs: none
        // gives step 1, the step-1 value gives step 2, and any other value shows nothing.
        if (!AppUtils.isLoggedIn()) {
            return;
        }
        if (this.layoutManager == null) {
            return;
        }
        String latestStep = new PrefsManager(MyApplication.context).getString("PREF_TUTORIAL_LATEST_FINISHED_STEP", "");
        TutorialManager tutorialManager = TutorialManager.getInstance(MyApplication.context);
        // Step 1 points at the recommended and artist selector rows, looked up by their fixed
        // positions.
        if (latestStep.equals("")) {
            // show step 1
            tutorialManager.showTutorialTradeStep1(layoutManager.findViewByPosition(MarketShopAdapter.VIEW_TYPE_RECOMMENDED), layoutManager.findViewByPosition(MarketShopAdapter.VIEW_TYPE_ARTIST_SELECT));
        } else if (latestStep.equals("PREF_TUTORIAL_TRADE_STEP1_VALUE")) {
            // show step 2
            tutorialManager.showTutorialTradeStep2(layoutManager.findViewByPosition(MarketShopAdapter.VIEW_TYPE_ARTIST_SELECT));
        }
    }

    /**
     * Runs on the main thread for each RELOAD_TRADE_SECTION_ACTION broadcast, through the
     * registration made in onCreate.
     */
    private class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only reload the trade section
            tradingCards.clear();
            PrefsManager prefs = new PrefsManager(context);
            int id = prefs.getInt("shopArtistId", -1);
            // Null exclude ids make loadTrading treat the answer as a first page and notify the
            // trading row; a saved -1 again means all artists.
            loadTrading(id == -1 ? null : id, null);
        }
    }
}
