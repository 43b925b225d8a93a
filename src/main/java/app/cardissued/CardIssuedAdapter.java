/*
 * Shows issued cards in a RecyclerView, one row per IssuedCard. Each row shows the serial number,
 * formatted through a string resource, and the registration date as received. Callers fill the
 * list returned by getCardIssueds and must notify the adapter themselves. Tapping a row passes
 * that card to the listener set through setListener, if there is one.
 */
package app.cardissued;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.network.response.IssuedCard;

import com.talralix.pickit.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 발행된 카드 리스트
 */

public class CardIssuedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class CardIssuedViewHolder extends RecyclerView.ViewHolder {
        public final View layout;
        public final TextView txtCardNo;
        public final TextView txtDate;

        public CardIssuedViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            txtCardNo = itemView.findViewById(R.id.textViewCardNo);
            txtDate = itemView.findViewById(R.id.textViewDate);
        }
    }

    public interface OnIssuedCardListener {
        void issuedCardSelected(IssuedCard cardIssued);
    }

    /**
     * Backing list, returned as the same object by getCardIssueds; changes there show only after
     * the caller notifies the adapter, since nothing here calls a notify method.
     */
    private List<IssuedCard> cardIssueds = new ArrayList<>();
    private OnIssuedCardListener listener = null;
    private Context context;

    public CardIssuedAdapter(Context context){
        this.context = context;
    }

    public List<IssuedCard> getCardIssueds() {
        return cardIssueds;
    }

    @Override
    public int getItemCount() {
        return cardIssueds.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder creates only CardIssuedViewHolder, whatever
        // the view type.
        CardIssuedViewHolder viewHolder = (CardIssuedViewHolder) holder;
        final IssuedCard issuedCard = cardIssueds.get(position);

        /* 카드 번호 */
        viewHolder.txtCardNo.setText(String.format(Locale.getDefault(), context.getString(R.string.pack_open_serial_number), issuedCard.getCardNo()));

        /* 등록 날짜 */
        // The date is shown exactly as the server sent it; nothing is parsed or reformatted.
        viewHolder.txtDate.setText(issuedCard.getRegDate());

        /* 카드 선택 시 리스너 호출 */
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener, the default until setListener runs, makes taps do nothing; the
                // field is read at click time, so a listener set later still applies to rows
                // already bound.
                if(listener!=null) {
                    listener.issuedCardSelected(issuedCard);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_adapter_card_issued_item, parent, false);
        return new CardIssuedViewHolder(view);
    }

    public void setListener(OnIssuedCardListener listener) {
        this.listener = listener;
    }
}
