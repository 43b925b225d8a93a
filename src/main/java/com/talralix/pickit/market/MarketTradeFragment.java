/*
 * A fragment that shows a grid of trading cards under one of four menus: the market, my cards on
 * sale, my sold cards, and cards to sell. A menu tap checks the stored login and then calls
 * reloadCards, which clears the list and fetches page 0. A scroll listener calls loadNextPage near
 * the end of the list, which appends later pages of 50 cards. A shared reloadCount lets callbacks
 * from an outdated reload drop their results. The filter and sort dialogs write into a TradeQuery,
 * whose values feed only the market request.
 */
package com.talralix.pickit.market;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talralix.pickit.R;
import com.talralix.pickit.auth.AuthMainActivity;
import com.talralix.pickit.card.CardActivity;
import com.talralix.pickit.card.CardTradeHistoryActivity;
import com.talralix.pickit.main.MainActivity;
import com.talralix.pickit.main.viewmodel.MainViewModel;
import com.talralix.pickit.market.adapter.MarketTradeCardAdapter;

import common.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import decoration.GridSpacingDecoration;

import api.ApiClient;
import api.CollectionTradeApi;
import api.ErrorHandler;

import app.network.response.MarketCard;
import app.network.response.MarketCardsResponse;

import app.support.NumberFormatter;
import app.support.PrefsManager;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

import ui.adapter.SelectableButtonAdapter;

public class MarketTradeFragment extends Fragment {
  /**
   * The server page size. A response of exactly this many cards sets hasMore, and the next page
   * number is cards.size() divided by it.
   */
  private final int pageSize = 50;

  private final String tag = getClass().getSimpleName();

  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;
  @BindView(R.id.cardButtonsRecycler)
  RecyclerView cardButtonsRecycler;
  @BindView(R.id.btnMarket)
  Button buttonMarket;
  @BindView(R.id.btnOnSale)
  View buttonOnSale;
  @BindView(R.id.btnSoldout)
  View buttonSoldOut;
  @BindView(R.id.btnSellCards)
  View buttonSellCards;
  @BindView(R.id.btnFilterWrapper)
  View btnFilterWrapper;
  @BindView(R.id.btnSortByWrapper)
  View btnSortByWrapper;
  @BindView(R.id.viewButtonsWrapper)
  View viewButtonsWrapper;
  @BindView(R.id.viewMarketButtonWrapper)
  View viewMarketButtonWrapper;
  @BindView(R.id.filterAppBar)
  LinearLayout filterAppBar;
  @BindView(R.id.sortByText)
  TextView sortByText;
  @BindView(R.id.sortBySubText)
  TextView sortBySubText;
  @BindView(R.id.filterActiveText)
  TextView filterActiveText;
  @BindView(R.id.textViewCountSelling)
  TextView textViewCountSelling;
  @BindView(R.id.textViewCountSoldout)
  TextView textViewCountSoldout;

  private ProgressDialog loadingDialog;
  private MarketTradeCardAdapter.CardClickListener cardClickListener;

  /**
   * Set while a request is in flight, so the paging scroll listener does not start another one.
   */
  private Boolean loading = false;
  /**
   * True only when the last page came back full; the paging listener fetches more only while this
   * holds.
   */
  private Boolean hasMore = false;
  /**
   * Counts reloadCards calls; a response of an older reload or of its pages is dropped.
   */
  private int reloadCount = 0;

  /**
   * Grid columns, chosen in reloadCards: 5 for SellCards and 2 for every other menu.
   */
  private int spanCount = 2;
  /**
   * The current menu. It picks the endpoint, the adapter type and the extras openCard puts on its
   * intent.
   */
  private TradeMenu menu = TradeMenu.Market;

  private TradeQuery tradeQuery;

  private List<MarketCard> cards = new ArrayList<>();

  private CollectionTradeApi api = ApiClient.getClient().create(CollectionTradeApi.class);

  public MarketTradeFragment() {
    // Card taps from any adapter built here are routed to openCard.
    this.cardClickListener = this::openCard;
  }

  /**
   * Puts sessionId into the arguments under "session_id" and returns a new instance.
   */
  public static MarketTradeFragment newInstance(int sessionId) {
    MarketTradeFragment fragment = new MarketTradeFragment();
    Bundle args = new Bundle();
    args.putInt("session_id", sessionId);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Reports scroll direction to the activity-scoped MainViewModel. A positive dy counts as
   * scrolling down; zero or negative counts as up.
   */
  private void attachScrollListener() {
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      final MainViewModel viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0) {
          viewModel.contentScrollDown();
        } else {
          viewModel.contentScrollUp();
        }
      }
    });
  }

  /**
   * Does nothing when no dialog has been built or it is already hidden.
   */
  private void dismissLoading() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.hide();
      loadingDialog.dismiss();
    }
  }

  /**
   * Sold-out cards open their trade history by id. Every other menu opens CardActivity with the
   * card id and a mode: 2 for SellCards, 1 for Market, 3 for MyOnSale. Market and MyOnSale also
   * pass the trade history id.
   */
  private void openCard(MarketCard card) {
    if (menu == TradeMenu.MySoldOut) {
      Intent intent = new Intent(getActivity(), CardTradeHistoryActivity.class);
      intent.putExtra("TRADE_HISTORY_ID", card.getTradeHistoryId());
      startActivity(intent);
      return;
    }
    Intent intent = new Intent(getActivity(), CardActivity.class);
    intent.putExtra("CARD_ID", card.getId());
    if (menu == TradeMenu.SellCards) {
      intent.putExtra("CARD_ACTIVITY_MODE", 2);
    } else if (menu == TradeMenu.Market) {
      intent.putExtra("CARD_ACTIVITY_MODE", 1);
      intent.putExtra("TRADE_HISTORY_ID", card.getTradeHistoryId());
    } else if (menu == TradeMenu.MyOnSale) {
      intent.putExtra("CARD_ACTIVITY_MODE", 3);
      intent.putExtra("TRADE_HISTORY_ID", card.getTradeHistoryId());
    } else {
      intent.putExtra("CARD_ACTIVITY_MODE", 0);
    }
    startActivity(intent);
  }

  /**
   * Stores the chosen sort and shows its title and subtitle, then reloads from page 0 so the new
   * order applies to the whole list.
   */
  private void onSortByChanged(SortByDialogFragment.SortByAdapterType option) {
    tradeQuery.sortByOption = option;
    sortByText.setText(option.getTitle());
    sortBySubText.setText(tradeQuery.sortByOption.getSubTitle());
    reloadCards();
  }

  /**
   * Starts a fresh load. It empties the list and tells the current adapter right away, so stale
   * cards vanish while page 0 is fetched. The response then rebuilds the adapter, the spacing
   * decoration and the layout manager for the current menu.
   */
  private void reloadCards() {
    if (getActivity() == null) {
      return;
    }

    loading = true;
    hasMore = false;
    cards.clear();
    if (recyclerView.getAdapter() != null) {
      recyclerView.getAdapter().notifyDataSetChanged();
    }
    showLoading();

    PrefsManager prefsManager = new PrefsManager(getActivity());
    int userId = prefsManager.getUserId();
    // Incrementing marks every earlier request as outdated. Example: reload 1 is in flight and the
    // user taps another menu, so reloadCount becomes 2. When reload 1's response arrives, 1 != 2,
    // so it neither appends cards nor clears the loading flag.
    final int reload = ++reloadCount;
    Callback<MarketCardsResponse> callback = new Callback<MarketCardsResponse>() {
      @Override
      public void onFailure(Call<MarketCardsResponse> call, Throwable t) {
        if (reload != reloadCount) return;
        loading = false;
        dismissLoading();
      }

      @Override
      public void onResponse(Call<MarketCardsResponse> call, Response<MarketCardsResponse> response) {
        if (reload != reloadCount) return;
        loading = false;
        dismissLoading();
        // If the error handler takes the response, nothing is shown. The loading flag and dialog
        // have already been cleared above.
        if (ErrorHandler.handleErrorBody(getActivity(), response.errorBody(), response.code())) {
          return;
        }

        if (response.body() != null && response.body().getCards() != null) {
          cards.addAll(response.body().getCards());
          if (response.body().getCoinsAdded() != null) {
            if (getActivity() != null && getActivity().findViewById(R.id.profile) != null) {
              getActivity().findViewById(R.id.profile).setVisibility(View.VISIBLE);
            }
          }
        }
        // The list was emptied before this request, so its size is the size of page 0. For
        // example, 50 cards set hasMore, while 49 leave it false.
        if (cards.size() == pageSize) {
          hasMore = true;
        }
        // Only one decoration is added per reload, so removing the one at index 0 keeps spacing
        // from stacking up over repeated reloads.
        if (recyclerView.getItemDecorationCount() > 0) {
          recyclerView.removeItemDecorationAt(0);
        }
        // The sell grid uses 5 columns with dp_5 spacing; the other menus use 2 columns with dp_20
        // spacing.
        if (menu == TradeMenu.SellCards) {
          spanCount = 5;
          MarketTradeCardAdapter adapter = new MarketTradeCardAdapter(getActivity(), cards, MarketTradeCardAdapter.MarketTradeCardAdapterType.Sell);
          adapter.setListener(cardClickListener);
          recyclerView.setAdapter(adapter);
          if (getContext() != null) {
            recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, getResources().getDimensionPixelSize(R.dimen.dp_5), true));
          }
        } else {
          spanCount = 2;
          MarketTradeCardAdapter adapter = new MarketTradeCardAdapter(getActivity(), cards, MarketTradeCardAdapter.MarketTradeCardAdapterType.Market);
          adapter.setListener(cardClickListener);
          recyclerView.setAdapter(adapter);
          if (getContext() != null) {
            recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, getResources().getDimensionPixelSize(R.dimen.dp_20), true));
          }
        }
        // A new GridLayoutManager is set on each reload so the span count matches the menu just
        // loaded.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));

        updateCountTexts(response.body());
      }
    };

    // These filter and sort values reach only the market endpoint; the other menus send just the
    // user id and page 0.
    Integer queryHave = tradeQuery.getHaveQueryParam();
    Integer queryLevelFilter = tradeQuery.getLevelQueryParam();
    Integer sortByOption = tradeQuery.sortByOption.getValue();
    String queryCode = tradeQuery.filterString;
    ArrayList<String> queryGroups = tradeQuery.filterOptions.selectedGroups;
    ArrayList<Integer> queryPackIds = tradeQuery.filterOptions.selectedPackIds;
    ArrayList<String> queryCardNumbers = tradeQuery.selectedCardNumbers;

    if (menu == TradeMenu.Market) {
      api.doGetOnSaleCards(userId, 0, sortByOption, queryCode, queryHave, queryLevelFilter, queryGroups, queryPackIds, queryCardNumbers).enqueue(callback);
    } else if (menu == TradeMenu.MyOnSale) {
      api.doGetMyOnSaleCards(userId, 0).enqueue(callback);
    } else if (menu == TradeMenu.MySoldOut) {
      api.doGetMySoldoutCards(userId, 0).enqueue(callback);
    } else if (menu == TradeMenu.SellCards) {
      api.doGetMyCards(userId, 0).enqueue(callback);
    }
  }

  /**
   * Appends the next page to the same list. It reuses the current reloadCount without incrementing
   * it, so a reload started meanwhile makes this page's response be dropped.
   */
  private void loadNextPage() {
    if (getActivity() == null) {
      return;
    }

    loading = true;
    hasMore = false;
    showLoading();

    PrefsManager prefsManager = new PrefsManager(getActivity());
    int userId = prefsManager.getUserId();
    final int reload = reloadCount;
    Callback<MarketCardsResponse> callback = new Callback<MarketCardsResponse>() {
      @Override
      public void onFailure(Call<MarketCardsResponse> call, Throwable t) {
        if (reload != reloadCount) return;
        loading = false;
        dismissLoading();
      }

      @Override
      public void onResponse(Call<MarketCardsResponse> call, Response<MarketCardsResponse> response) {
        if (reload != reloadCount) return;
        loading = false;
        dismissLoading();
        if (ErrorHandler.handleErrorBody(getActivity(), response.errorBody(), response.code())) {
          return;
        }
        if (response.body() != null && response.body().getCards() != null) {
          cards.addAll(response.body().getCards());
          // hasMore depends on this page's own size, not on the total, so a short page ends the
          // paging.
          if (response.body().getCards().size() == pageSize) {
            hasMore = true;
          }
          // Relies on reloadCards having set an adapter; requireNonNull throws if none is set.
          Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
        }
      }
    };

    // hasMore is only set after full pages, so cards.size() is a multiple of 50 here. For example,
    // 50 cards give page 1 and 100 cards give page 2.
    int page = cards.size() / pageSize; //PageNumber starts from 0

    Integer queryHave = tradeQuery.getHaveQueryParam();
    Integer queryLevelFilter = tradeQuery.getLevelQueryParam();
    Integer sortByOption = tradeQuery.sortByOption.getValue();
    String queryCode = tradeQuery.filterString;
    ArrayList<String> queryGroups = tradeQuery.filterOptions.selectedGroups;
    ArrayList<Integer> queryPackIds = tradeQuery.filterOptions.selectedPackIds;
    ArrayList<String> queryCardNumbers = tradeQuery.selectedCardNumbers;

    if (menu == TradeMenu.Market) {
      api.doGetOnSaleCards(userId, page, sortByOption, queryCode, queryHave, queryLevelFilter, queryGroups, queryPackIds, queryCardNumbers).enqueue(callback);
    } else if (menu == TradeMenu.MyOnSale) {
      api.doGetMyOnSaleCards(userId, page).enqueue(callback);
    } else if (menu == TradeMenu.MySoldOut) {
      api.doGetMySoldoutCards(userId, page).enqueue(callback);
    } else if (menu == TradeMenu.SellCards) {
      api.doGetMyCards(userId, page).enqueue(callback);
    }
  }

  private void showLoading() {
    // The dialog is created once per view and reused for every request.
    if (loadingDialog == null) {
      loadingDialog = MyApplication.iniProgressDialog(getActivity(), getString(R.string.loading), null);
    }
    loadingDialog.show();
  }

  /**
   * Shows the user's on-sale and sold-out counts. A null body leaves the previous texts in place.
   */
  private void updateCountTexts(MarketCardsResponse response) {
    if (response == null) {
      return;
    }
    textViewCountSelling.setText(NumberFormatter.format(response.getCountMyOnSale()));
    textViewCountSoldout.setText(NumberFormatter.format(response.getCountMySoldout()));
  }

  /**
   * First clears the selection on every tab and wrapper and hides the filter bar. The chosen
   * branch then selects one wrapper, and only Market shows the filter bar again. The menu changes
   * even if the login check below fails.
   */
  @OnClick({R.id.btnMarket, R.id.btnOnSale, R.id.btnSoldout, R.id.btnSellCards})
  void onClickMenu(View view) {
    viewMarketButtonWrapper.setSelected(false);
    viewButtonsWrapper.setSelected(false);
    buttonMarket.setSelected(false);
    buttonOnSale.setSelected(false);
    buttonSoldOut.setSelected(false);
    buttonSellCards.setSelected(false);
    filterAppBar.setVisibility(View.GONE);

    switch (view.getId()) {
      case R.id.btnMarket:
        filterAppBar.setVisibility(View.VISIBLE);
        menu = TradeMenu.Market;
        viewMarketButtonWrapper.setSelected(true);
        break;
      case R.id.btnOnSale:
        menu = TradeMenu.MyOnSale;
        viewButtonsWrapper.setSelected(true);
        buttonOnSale.setSelected(false);
        buttonSoldOut.setSelected(false);
        buttonSellCards.setSelected(false);
        break;
      case R.id.btnSellCards:
        menu = TradeMenu.SellCards;
        viewButtonsWrapper.setSelected(true);
        buttonOnSale.setSelected(false);
        buttonSoldOut.setSelected(false);
        buttonSellCards.setSelected(false);
        break;
      case R.id.btnSoldout:
        menu = TradeMenu.MySoldOut;
        viewButtonsWrapper.setSelected(true);
        buttonOnSale.setSelected(false);
        buttonSoldOut.setSelected(false);
        buttonSellCards.setSelected(false);
        break;
    }
    // The tapped button is marked selected after the reset above.
    view.setSelected(true);
    PrefsManager prefs = new PrefsManager(MyApplication.context);
    int id = prefs.getInt("PREF_ID", 0);
    String authToken = prefs.getString("PREF_AUTH_TOKEN", null);
    // A login needs both a stored id of at least 1 and a non-empty auth token; otherwise a dialog
    // asks the user to log in instead of loading.
    if (id < 1 || TextUtils.isEmpty(authToken)) {
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext())
      .setTitle("Login")
      .setMessage("Please login to continue using Pickit!")
      .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          Intent intent = new Intent(getContext(), AuthMainActivity.class);
          startActivity(intent);
          dialog.dismiss();
        }
      })
      .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          // Cancelling sends the user to MainActivity rather than staying on this screen.
          Intent intent = new Intent(getContext(), MainActivity.class);
          startActivity(intent);
          dialog.dismiss();
        }
      });
      alertDialog.show();
    } else {
      reloadCards();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The retained instance keeps cards, menu and reloadCount when the activity is recreated,
    // while onCreateView binds fresh views.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_market_trade, container, false);
    ButterKnife.bind(this, view);
    // The retained instance outlives its activity; the loading dialog is built again for the new one.
    loadingDialog = null;

    // Infinite scroll: loads the next page when no request is running, the last page was full, and
    // the last visible item is within 10 of the end. For example, with 50 cards, a last visible
    // position of 41 exceeds 40 and triggers page 1.
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (loading) {
          return;
        }
        if (!hasMore) {
          return;
        }
        // reloadCards always installs a GridLayoutManager. Before the first response there is
        // none, so the listener returns.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (null == layoutManager) {
          return;
        }
        if (layoutManager.findLastVisibleItemPosition() > cards.size() - 10) {
          loadNextPage();
        }
      }
    });

    // A second scroll listener, separate from paging, that only reports direction to the view
    // model.
    this.attachScrollListener();

    // A new filter dialog and TradeQuery are created each time the view is created, so filter and
    // sort choices start over on a new view. FilterOptions is an inner class, hence the
    // instance-qualified new.
    PackFilterFragment filterFragment = PackFilterFragment.newInstance();
    this.tradeQuery = new TradeQuery(filterFragment.new FilterOptions());

    filterFragment.setDialogResult(new PackFilterFragment.FilterListener() {
      // Replaces the selected card numbers with the buttons selected in the row and reloads from
      // page 0.
      private void onCardNumbersSelected(SelectableButtonAdapter adapter, int position) {
        tradeQuery.selectedCardNumbers = adapter.getSelectedButtons();
        reloadCards();
      }

      @Override
      public void apply(PackFilterFragment.FilterOptions options) {
        tradeQuery.filterOptions = options;
        final ArrayList<String> filters = tradeQuery.getCardNumbers();
        final SelectableButtonAdapter adapter = new SelectableButtonAdapter(getActivity(), filters, new ArrayList<>(filters));
        adapter.setCallback(new SelectableButtonAdapter.ItemClickListener() {
          @Override
          public void click(int position) {
            onCardNumbersSelected(adapter, position);
          }
        });
        cardButtonsRecycler.setAdapter(adapter);
        tradeQuery.selectedCardNumbers = adapter.getSelectedButtons();
        if (tradeQuery.filterOptions.isValid()) {
          cardButtonsRecycler.setVisibility(View.VISIBLE);
        }
        reloadCards();
      }

      @Override
      public void dismiss(PackFilterFragment.FilterOptions options) {
        tradeQuery.filterOptions = options;
      }
    });
    btnFilterWrapper.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Gives the dialog the current options so it opens showing the active filters.
        filterFragment.setFilterOptions(tradeQuery.filterOptions);
        filterFragment.show(getFragmentManager(), filterFragment.getTag());
      }
    });

    // The default sort is TimeNewest. Only its title is shown here; the subtitle is set on the
    // first change.
    tradeQuery.sortByOption = SortByDialogFragment.SortByAdapterType.TimeNewest;
    sortByText.setText(tradeQuery.sortByOption.getTitle());

    final SortByDialogFragment sortByDialogFragment = SortByDialogFragment.newInstance(tradeQuery.sortByOption);
    // Choosing a sort goes through onSortByChanged, which relabels and reloads.
    sortByDialogFragment.setDialogResult(option -> onSortByChanged(option));
    btnSortByWrapper.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sortByDialogFragment.show(getFragmentManager(), sortByDialogFragment.getTag());
      }
    });

    // The card-number button row scrolls horizontally and stays hidden until a valid filter is
    // applied.
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
    cardButtonsRecycler.setLayoutManager(layoutManager);
    cardButtonsRecycler.setVisibility(View.GONE);

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Closes any visible loading dialog so it does not outlive the fragment.
    dismissLoading();
  }

  @Override
  public void onResume() {
    super.onResume();
    final PrefsManager prefs = new PrefsManager(MyApplication.context);
    int id = prefs.getInt("PREF_ID", 0);
    String authToken = prefs.getString("PREF_AUTH_TOKEN", null);
    // Loads the market automatically only when the list is empty and a login is stored. A retained
    // instance that already holds cards keeps them without refetching.
    if (cards.size() < 1 && id > 0 && !TextUtils.isEmpty(authToken)) {
      onClickMenu(buttonMarket);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  /**
   * The current market query: the sort option, the pack filter options, a code string and the
   * selected card-number buttons. Only the Market request reads it.
   */
  private class TradeQuery {
    public SortByDialogFragment.SortByAdapterType sortByOption;
    public PackFilterFragment.FilterOptions filterOptions;
    public String filterString;
    public ArrayList<String> selectedCardNumbers;

    TradeQuery(PackFilterFragment.FilterOptions filterOptions) {
      this.filterOptions = filterOptions;
    }

    /**
     * Reads the fragment's tradeQuery, the instance this is called on. For example, cardCount 3
     * gives ["All", "1", "2", "3"], and 0 gives just ["All"].
     */
    public ArrayList<String> getCardNumbers() {
      ArrayList<String> items = new ArrayList<>(Arrays.asList("All"));
      for (int i = 1; i <= tradeQuery.filterOptions.cardCount; i++) {
        items.add(String.valueOf(i));
      }
      return items;
    }

    /**
     * Maps the two ownership checkboxes to one parameter: owned only gives 1, not owned only gives
     * 0, neither gives -1, and both give null.
     */
    public Integer getHaveQueryParam() {
      Integer queryHave;
      if (this.filterOptions.haveOwned && !this.filterOptions.notOwned) {
        queryHave = 1;
      } else if (!this.filterOptions.haveOwned && this.filterOptions.notOwned) {
        queryHave = 0;
      } else if (!this.filterOptions.haveOwned && !this.filterOptions.notOwned) {
        queryHave = -1;
      } else {
        queryHave = null;
      }
      return queryHave;
    }

    /**
     * Maps the two level checkboxes the same way: normal only gives 0, unique only gives 1,
     * neither gives -1, and both give null.
     */
    public Integer getLevelQueryParam() {
      Integer queryLevelFilter;
      if (this.filterOptions.normalLevel && !this.filterOptions.uniqueLevel) {
        queryLevelFilter = 0;
      } else if (!this.filterOptions.normalLevel && this.filterOptions.uniqueLevel) {
        queryLevelFilter = 1;
      } else if (!this.filterOptions.normalLevel && !this.filterOptions.uniqueLevel) {
        queryLevelFilter = -1;
      } else {
        queryLevelFilter = null;
      }
      return queryLevelFilter;
    }
  }

  /**
   * The four tabs. Each selects its own endpoint in reloadCards and loadNextPage and its own
   * intent mode in openCard.
   */
  private enum TradeMenu {
    Market, MyOnSale, MySoldOut, SellCards
  }
}
