/*
 * Fills rows of item_coin_history from a list of CoinHistory entries: the date string from
 * getLocaledRegDate as given, a label chosen by history type, and the coin change with locale
 * grouping and a sign. Each bind reads the list at its position and keeps no copy. The list must
 * not be null, since getItemCount reads its size directly.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;

import app.network.response.CoinHistory;

import java.text.NumberFormat;
import java.util.List;

/**
 * One row per coin history entry: its date, what it was, and the coins it added (signed). The list
 * is kept by reference, so entries the caller adds show after the adapter is notified.
 */
public class CoinHistoryAdapter extends RecyclerView.Adapter<CoinHistoryAdapter.CoinHistoryViewHolder> {

    private Context context;
    private List<CoinHistory> histories;

    public CoinHistoryAdapter(Context context, List<CoinHistory> histories) {
        this.context = context;
        this.histories = histories;
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    @Override
    public CoinHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coin_history, parent, false);
        return new CoinHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CoinHistoryViewHolder holder, int position) {
        // The position indexes the list directly; there is no header row to skip.
        CoinHistory history = histories.get(position);

        holder.textViewDate.setText(history.getLocaledRegDate());
        // The label is looked up through context on every bind, so it follows the app's current
        // string resources.
        holder.textViewType.setText(getTypeLabel(history.getHistoryType()));

        // A gain is shown with "+", e.g. 100 gives "+100"; a cost keeps its "-", e.g. "-30".
        int coins = history.getCoinAdded();
        // NumberFormat uses the default locale, so 1500 may show as "1,500" and a gain as
        // "+1,500"; zero gets no sign and shows as "0".
        String amount = NumberFormat.getNumberInstance().format(coins);
        holder.textViewCoin.setText(coins > 0 ? "+" + amount : amount);
    }

    /**
     * Label for a HISTORY_TYPE value; an unknown type shows its number.
     */
    private String getTypeLabel(int historyType) {
        // Each known COIN_HISTORY_TYPE constant maps to exactly one string resource; the constants
        // must be distinct compile-time values for this switch to compile.
        switch (historyType) {
            case CoinHistory.COIN_HISTORY_TYPE_FREECOIN:
                return context.getString(R.string.acct_history_type_free);
            case CoinHistory.COIN_HISTORY_TYPE_PURCHASE:
                return context.getString(R.string.acct_history_type_purchase);
            case CoinHistory.COIN_HISTORY_TYPE_USE:
                return context.getString(R.string.acct_history_type_use);
            case CoinHistory.COIN_HISTORY_TYPE_TRADE_BUY:
                return context.getString(R.string.acct_history_type_trade_buy);
            case CoinHistory.COIN_HISTORY_TYPE_TRADE_SELL:
                return context.getString(R.string.acct_history_type_trade_sell);
            case CoinHistory.COIN_HISTORY_TYPE_REFRESH:
                return context.getString(R.string.acct_history_type_refresh);
            case CoinHistory.COIN_HISTORY_TYPE_LUCKY_DRAW:
                return context.getString(R.string.acct_history_type_lucky_draw);
            case CoinHistory.COIN_HISTORY_TYPE_CHALLENGE:
                return context.getString(R.string.acct_history_type_challenge);
            default:
                return String.valueOf(historyType);
        }
    }

    /**
     * Finds the three text views once, when a row is inflated, so each bind only sets their text.
     */
    static class CoinHistoryViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewDate;
        final TextView textViewType;
        final TextView textViewCoin;

        CoinHistoryViewHolder(View itemView) {
            super(itemView);
            textViewDate = itemView.findViewById(R.id.textViewDate);
            textViewType = itemView.findViewById(R.id.textViewType);
            textViewCoin = itemView.findViewById(R.id.textViewCoin);
        }
    }
}
