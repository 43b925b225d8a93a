/*
 * Binds MarketTradeFragment's views out of an inflated view hierarchy and hooks the four menu
 * buttons (market, on sale, sold out, sell cards) to the fragment's onClickMenu. The constructor
 * looks up every view by id and stores it in the fragment's fields. unbind later reverses this by
 * nulling those fields and detaching the click listeners. The binding is one-shot: once unbind has
 * run, the target is gone and a second unbind throws.
 */
package com.talralix.pickit.market;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class MarketTradeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment being bound. It stays non-null until unbind, and null marks the bindings as
   * cleared.
   */
  private MarketTradeFragment target;

  /**
   * The four button fields keep their own reference to each clickable view, because unbind nulls
   * the fragment's fields before it removes the listeners.
   */
  private View viewBtnMarket;

  private View viewBtnOnSale;

  private View viewBtnSoldout;

  private View viewBtnSellCards;

  public MarketTradeFragment_ViewBinding(final MarketTradeFragment target, View source) {
    this.target = target;

    target.viewMarketButtonWrapper = Utils.findRequiredView(source, R.id.viewMarketButtonWrapper, "field 'viewMarketButtonWrapper'");
    View view;
    // findRequiredView throws if the id is missing from the source hierarchy. The description
    // string names the field and method, so that error message points at the binding that failed.
    view = Utils.findRequiredView(source, R.id.btnMarket, "field 'buttonMarket' and method 'onClickMenu'");
    // castView checks that the found view really is a Button before assigning it; the other three
    // buttons are stored as plain Views with no cast.
    target.buttonMarket = Utils.castView(view, R.id.btnMarket, "field 'buttonMarket'", Button.class);
    viewBtnMarket = view;
    // The debouncing listener ignores taps that come before the previous click has been reset, so
    // a quick double tap reaches onClickMenu once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMenu(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOnSale, "field 'buttonOnSale' and method 'onClickMenu'");
    target.buttonOnSale = view;
    viewBtnOnSale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMenu(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSoldout, "field 'buttonSoldOut' and method 'onClickMenu'");
    target.buttonSoldOut = view;
    viewBtnSoldout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMenu(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSellCards, "field 'buttonSellCards' and method 'onClickMenu'");
    target.buttonSellCards = view;
    viewBtnSellCards = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMenu(v);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call, for fields declared
    // with a concrete widget type.
    target.textViewCountSelling = Utils.findRequiredViewAsType(source, R.id.textViewCountSelling, "field 'textViewCountSelling'", TextView.class);
    target.textViewCountSoldout = Utils.findRequiredViewAsType(source, R.id.textViewCountSoldout, "field 'textViewCountSoldout'", TextView.class);
    target.viewButtonsWrapper = Utils.findRequiredView(source, R.id.viewButtonsWrapper, "field 'viewButtonsWrapper'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.filterAppBar = Utils.findRequiredViewAsType(source, R.id.filterAppBar, "field 'filterAppBar'", LinearLayout.class);
    target.btnFilterWrapper = Utils.findRequiredView(source, R.id.btnFilterWrapper, "field 'btnFilterWrapper'");
    target.filterActiveText = Utils.findRequiredViewAsType(source, R.id.filterActiveText, "field 'filterActiveText'", TextView.class);
    target.btnSortByWrapper = Utils.findRequiredView(source, R.id.btnSortByWrapper, "field 'btnSortByWrapper'");
    target.sortByText = Utils.findRequiredViewAsType(source, R.id.sortByText, "field 'sortByText'", TextView.class);
    target.sortBySubText = Utils.findRequiredViewAsType(source, R.id.sortBySubText, "field 'sortBySubText'", TextView.class);
    target.cardButtonsRecycler = Utils.findRequiredViewAsType(source, R.id.cardButtonsRecycler, "field 'cardButtonsRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MarketTradeFragment target = this.target;
    // Calling unbind twice fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so that even if a later step throws, the binding counts as
    // released.
    this.target = null;

    target.viewMarketButtonWrapper = null;
    target.buttonMarket = null;
    target.buttonOnSale = null;
    target.buttonSoldOut = null;
    target.buttonSellCards = null;
    target.textViewCountSelling = null;
    target.textViewCountSoldout = null;
    target.viewButtonsWrapper = null;
    target.recyclerView = null;
    target.filterAppBar = null;
    target.btnFilterWrapper = null;
    target.filterActiveText = null;
    target.btnSortByWrapper = null;
    target.sortByText = null;
    target.sortBySubText = null;
    target.cardButtonsRecycler = null;

    // Each listener is removed through the saved view reference, since the matching fragment field
    // was nulled above.
    viewBtnMarket.setOnClickListener(null);
    viewBtnMarket = null;
    viewBtnOnSale.setOnClickListener(null);
    viewBtnOnSale = null;
    viewBtnSoldout.setOnClickListener(null);
    viewBtnSoldout = null;
    viewBtnSellCards.setOnClickListener(null);
    viewBtnSellCards = null;
  }
}
