/*
 * Shows the user's cards in a five-column grid fetched from the server in pages of 50, and returns
 * the cards the user picks to the caller. onResume fetches page 0, replaces the list and installs
 * a new adapter. Scrolling near the end calls loadCards, which appends the next page to the same
 * list. The loading and hasMore flags are shared by both requests and the scroll listener; they
 * allow one page request at a time and stop paging after a short page. onClickSelect wraps the
 * chosen cards as display objects and finishes with RESULT_OK.
 */
package com.talralix.pickit.main.display;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import api.DisplayCardsApi;
import api.ErrorHandler;

import app.network.response.DrawConfig;
import app.support.PrefsManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talralix.pickit.R;
import com.talralix.pickit.main.display.adapter.DisplayEditCardListAdapter;
import com.talralix.pickit.network.retrofit2.model.CardModel;
import com.talralix.pickit.network.retrofit2.model.UserDisplayObject;

import common.MyApplication;

import java.util.ArrayList;
import java.util.Collection;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

public class DisplayEditCardListActivity extends AppCompatActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Created in the constructor, before onCreate, from the shared API client.
     */
    private DisplayCardsApi apiService;
    /**
     * Backs the adapter set in onResume. loadCards appends to it, so its size also gives the next
     * page number.
     */
    private ArrayList<CardModel> cards = new ArrayList<>();
    /**
     * True while a request is in flight, so the scroll listener does not start another one.
     */
    private Boolean loading = false;
    /**
     * True only when the last page came back with exactly 50 cards.
     */
    private Boolean hasMore = false;

    public DisplayEditCardListActivity() {
        apiService = ApiClient.getClient().create(DisplayCardsApi.class);
    }

    /**
     * Requests the page after the ones already held; with 100 cards, 100 / 50 gives page 2. This
     * works because paging stops after a short page, so every earlier page held 50 cards.
     */
    void loadCards() {
        loading = true;
        final ProgressDialog dialog = MyApplication.defaultProgressDialog(this);
        dialog.show();

        PrefsManager prefsManager = new PrefsManager(this);
        int page = cards.size() / 50;

        Call<DrawConfig> call = apiService.doGetMyCards(prefsManager.getUserId(), page);
        call.enqueue(new Callback<DrawConfig>() {
            @Override
            public void onResponse(Call<DrawConfig> call, Response<DrawConfig> response) {
                // When the activity is finishing, the callback returns before touching the dialog
                // or the views.
                if (isFinishing())
                    return;

                dialog.hide();
                dialog.dismiss();
                // hasMore is reset here so that an error response or a null body ends paging. It
                // is set again below only from a good body.
                loading = hasMore = false;

                // When the error handler reports true, the response body is not used.
                if (ErrorHandler.handleErrorBody(DisplayEditCardListActivity.this, response.errorBody(), response.code()))
                    return;

                if (response.body() != null) {
                    cards.addAll(response.body().getCards());
                    recyclerView.getAdapter().notifyDataSetChanged();
                    // A full page means more may follow: 50 cards sets hasMore to true, 37 sets it
                    // to false.
                    hasMore = (response.body().getCards().size() == 50);
                }
            }

            @Override
            public void onFailure(Call<DrawConfig> call, Throwable t) {
                if (isFinishing())
                    return;

                dialog.hide();
                dialog.dismiss();
                loading = false;
                ErrorHandler.handleThrowableError(DisplayEditCardListActivity.this, t);
            }
        });
    }

    @OnClick(R.id.btnClose)
    void onClickClose() {
        finish();
    }

    @OnClick(R.id.btnSelect)
    void onClickSelect() {
        // The adapter exists only after onResume's first successful response, so a tap before then
        // does nothing.
        DisplayEditCardListAdapter adapter = (DisplayEditCardListAdapter) recyclerView.getAdapter();
        if (adapter == null)
            return;

        Collection<CardModel> cards = adapter.getSelectedCardModel();
        if (cards == null ||
                cards.size() < 1) {

            Toast.makeText(this, R.string.please_select_a_card, Toast.LENGTH_LONG).show();
            return;
        }

        // The list is returned under DISPLAY_NEW_OBJECT_LIST, the same key the image list uses, so
        // the caller reads both results the same way.
        ArrayList<UserDisplayObject> list = new ArrayList<>();
        for (CardModel cardModel : cards)
            list.add(new UserDisplayObject("CARD", cardModel.getImageUrl(), cardModel.getId()));

        Intent data = new Intent();
        data.putParcelableArrayListExtra("DISPLAY_NEW_OBJECT_LIST", list);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_edit_cards_list);
        ButterKnife.bind(this);

        // The scroll listener below finds the end of the list by item position, not by row.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (loading)
                    return;

                if (!hasMore)
                    return;

                // Loads the next page once the last visible item is within the final five. With 50
                // cards, position 45 is greater than 44 and starts the load.
                if (layoutManager.findLastVisibleItemPosition() > (cards.size() - 6))
                    loadCards();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume refetches from page 0, so pages appended earlier and any state held by the
        // old adapter are discarded.
        loading = true;
        final ProgressDialog dialog = MyApplication.defaultProgressDialog(this);
        dialog.show();

        PrefsManager prefsManager = new PrefsManager(this);

        Call<DrawConfig> call = apiService.doGetMyCards(prefsManager.getUserId(), 0);
        call.enqueue(new Callback<DrawConfig>() {
            @Override
            public void onResponse(Call<DrawConfig> call, Response<DrawConfig> response) {
                if (isFinishing())
                    return;

                dialog.hide();
                dialog.dismiss();
                loading = false;

                if (ErrorHandler.handleErrorBody(DisplayEditCardListActivity.this, response.errorBody(), response.code()))
                    return;

                if (response.body() != null) {
                    cards.clear();
                    cards.addAll(response.body().getCards());
                    // A new adapter is built here, while loadCards only notifies the current one.
                    recyclerView.setAdapter(new DisplayEditCardListAdapter(cards));
                    hasMore = (cards.size() == 50);
                }
            }

            @Override
            public void onFailure(Call<DrawConfig> call, Throwable t) {
                if (isFinishing())
                    return;

                dialog.hide();
                dialog.dismiss();
                loading = false;
                ErrorHandler.handleThrowableError(DisplayEditCardListActivity.this, t);
            }
        });
    }
}
