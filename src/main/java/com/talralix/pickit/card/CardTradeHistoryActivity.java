/*
 * Shows one trade-history card for the signed-in user and lets them hide it. onCreate reads the
 * history id from the intent and keeps the layout invisible; each onResume reloads the entry
 * through the trade-history API, and showHistory reveals the layout and paints the card's color,
 * title and image. Deleting asks for confirmation, calls the hide endpoint, then shows a notice
 * whose confirm button closes the screen. Both requests show a progress dialog until a reply or
 * failure arrives, and error replies go to ErrorHandler first.
 */
package com.talralix.pickit.card;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import api.ApiClient;
import api.ErrorHandler;
import api.TradeHistoryApi;

import app.network.response.CardIssueResponse;
import app.support.PrefsManager;

import com.bumptech.glide.Glide;
import com.talralix.pickit.R;
import com.talralix.pickit.main.MainActivity;
import com.talralix.pickit.network.retrofit2.model.CardModel;

import common.MyApplication;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

public class CardTradeHistoryActivity extends AppCompatActivity {

  private CardIssueResponse history;
  private int tradeHistoryId;
  private TradeHistoryApi historyApi = ApiClient.getClient().create(TradeHistoryApi.class);

  private View mainLayout;

  @Override
  public void onBackPressed() {

    // When this is the only activity in its task, plain back would leave the app, so MainActivity
    // is opened in a fresh task and this screen closes.
    if (isTaskRoot()) {
      Intent intent = new Intent(this, MainActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
      finish();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_card_trade_history);
    mainLayout = findViewById(R.id.main_layout);
    mainLayout.setVisibility(View.INVISIBLE);
    // A missing extra gives 0, which is still sent to the API as the id.
    tradeHistoryId = getIntent().getIntExtra("TRADE_HISTORY_ID", 0);
    findViewById(R.id.btnBack).setOnClickListener(this::onBackClicked);
    findViewById(R.id.buttonDeleteHistory).setOnClickListener(this::onDeleteHistoryClicked);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloading on every resume refreshes the card after returning from another screen, showing a
    // progress dialog each time.
    loadHistory();
  }

  private void hideHistory() {
    ProgressDialog pd = MyApplication.defaultProgressDialog (this);
    pd.show();
    int userId = new PrefsManager(this).getUserId();
    historyApi.doHideHistory(userId, tradeHistoryId).enqueue(new Callback<CardIssueResponse>() {
      @Override
      public void onResponse(Call<CardIssueResponse> call, Response<CardIssueResponse> response) {
        pd.hide();
        pd.dismiss();
        // A true result means the error was dealt with there; the body is not read and the deleted
        // notice never shows.
        if (ErrorHandler.handleErrorBody(CardTradeHistoryActivity.this, response.errorBody(), response.code())) {
          return;
        }
        history = response.body();
        showDeletedDialog();
      }

      @Override
      public void onFailure(Call<CardIssueResponse> call, Throwable t) {
        // A network failure only closes the progress dialog; no message is shown.
        pd.hide();
        pd.dismiss();
      }
    });
  }

  private void loadHistory() {
    ProgressDialog pd = MyApplication.defaultProgressDialog (this);
    pd.show();
    int userId = new PrefsManager(this).getUserId();
    historyApi.doGetHistory(userId, tradeHistoryId).enqueue(new Callback<CardIssueResponse>() {
      @Override
      public void onResponse(Call<CardIssueResponse> call, Response<CardIssueResponse> response) {
        pd.hide();
        pd.dismiss();
        if (ErrorHandler.handleErrorBody(CardTradeHistoryActivity.this, response.errorBody(), response.code())) {
          return;
        }
        history = response.body();
        showHistory();
      }

      @Override
      public void onFailure(Call<CardIssueResponse> call, Throwable t) {
        pd.hide();
        pd.dismiss();
      }
    });
  }

  private void onBackClicked(View v) {
    onBackPressed();
  }

  /**
   * Positive button of the confirmation dialog; cancelling does nothing.
   */
  private void onDeleteConfirmed(DialogInterface dialog, int which) {
    hideHistory();
  }

  /**
   * Closing after a hide returns to the previous screen, which is not refreshed from here.
   */
  private void onDeleteDoneConfirmed(DialogInterface dialog, int which) {
    finish();
  }

  private void onDeleteHistoryClicked(View v) {
    new AlertDialog.Builder(this)
        .setMessage(R.string.are_you_sure_delete)
        .setPositiveButton(R.string.lang_confirm, (dialog, which) -> onDeleteConfirmed(dialog, which))
        .setNegativeButton(R.string.lang_cancel, null)
        .show();
  }

  private void showDeletedDialog() {
    new AlertDialog.Builder(this)
        .setMessage(R.string.it_is_deleted)
        .setPositiveButton(R.string.lang_confirm, (dialog, which) -> onDeleteDoneConfirmed(dialog, which))
        .show();
  }

  private void showHistory() {
    // The layout becomes visible before the null checks, so a reply without a card shows the bare
    // layout instead of staying hidden.
    mainLayout.setVisibility(View.VISIBLE);
    if (history == null || history.getCard() == null) {
      return;
    }
    CardModel card = history.getCard();
    if (!TextUtils.isEmpty(card.getBgColor())) {
      // The color arrives without a leading '#', e.g. "FF8800" becomes "#FF8800"; Color.parseColor
      // throws on a value outside its accepted formats.
      mainLayout.setBackgroundColor(Color.parseColor("#" + card.getBgColor()));
      findViewById(R.id.bottomLayoutDeleteHistory).setBackgroundColor(Color.parseColor("#" + card.getBgColor()));
    }
    TextView collectionNameTV = findViewById(R.id.toolbarTitle);
    ImageView cardImageIV = findViewById(R.id.imageView);
    // Alpha 125 out of 255 draws the image at roughly half opacity.
    cardImageIV.setImageAlpha(125);
    collectionNameTV.setText(card.getCollectionName());
    Glide.with(this).load(card.getImageUrl()).into(cardImageIV);
  }
}
