package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talralix.pickit.R;
import com.talralix.pickit.network.retrofit2.model.CardModel;
import com.talralix.pickit.network.retrofit2.model.PackModel;

import java.util.List;
import java.util.Random;

/**
 * Card grid of a pack. Row 0 is a full-width header with the pack's unique and normal card counts;
 * row n + 1 shows card n of pack.getCards(), which is read on every call rather than copied, so a
 * new card list set on the pack shows after a notify.
 */
public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_CARD = 1;

    private Context context;
    private PackModel pack;
    private RecyclerView recyclerView;
    /**
     * The grid whose span lookup already gives the header the full width.
     */
    private GridLayoutManager spannedGrid;

    public CardAdapter(Context context, PackModel pack) {
        this.context = context;
        this.pack = pack;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        spanHeaderOverGrid();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * Lets the header take every column of the list's grid. PackActivity sets the grid after the
     * adapter, so this also runs from getItemCount, which the list calls before it lays out rows.
     */
    private void spanHeaderOverGrid() {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
        if (grid == spannedGrid) {
            return;
        }
        spannedGrid = grid;
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? grid.getSpanCount() : 1;
            }
        });
    }

    private List<CardModel> getCards() {
        return pack.getCards();
    }

    @Override
    public int getItemCount() {
        spanHeaderOverGrid();
        List<CardModel> cards = getCards();
        return 1 + (cards == null ? 0 : cards.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_CARD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_pack_card_grid_header, parent, false));
        }
        return new CardViewHolder(inflater.inflate(R.layout.item_pack_card_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder) holder);
        } else if (holder instanceof CardViewHolder) {
            bindCard((CardViewHolder) holder, getCards().get(position - 1));
        }
    }

    private void bindHeader(HeaderViewHolder holder) {
        int unique = 0;
        int normal = 0;
        List<CardModel> cards = getCards();
        if (cards != null) {
            for (CardModel card : cards) {
                if (card.isUnique()) {
                    ++unique;
                } else {
                    ++normal;
                }
            }
        }
        holder.textViewHeader.setText(context.getString(R.string.core_pack_grade_count, unique, normal));
    }

    private void bindCard(CardViewHolder holder, CardModel card) {
        int defaultImage = card.isUnique() ? R.drawable.card_default_unique : R.drawable.card_default_normal;
        // Only a purchased card shows its own picture; the others show their grade's default.
        if (card.isPurchased()) {
            Glide.with(context).load(card.getThumbImageUrl()).placeholder(defaultImage).into(holder.cardPicture);
        } else {
            Glide.with(context).load(defaultImage).into(holder.cardPicture);
        }

        holder.itemView.clearAnimation();
        if (card.isShowAnimationAtCollection()) {
            // Played once: the flag is cleared so a later rebind shows the card in place.
            card.setShowAnimationAtCollection(false);
            // The card drops in from one dimen.dp_84 above its cell, after a random delay of up
            // to 299 ms so newly collected cards don't land together.
            TranslateAnimation anim = new TranslateAnimation(0, 0, -context.getResources().getDimensionPixelSize(R.dimen.dp_84), 0);
            anim.setDuration(500);
            anim.setStartOffset(new Random().nextInt(300));
            anim.setFillAfter(true);
            holder.itemView.startAnimation(anim);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewHeader;

        HeaderViewHolder(View itemView) {
            super(itemView);
            textViewHeader = itemView.findViewById(R.id.textViewHeader);
        }
    }

    private static class CardViewHolder extends RecyclerView.ViewHolder {
        final ImageView cardPicture;

        CardViewHolder(View itemView) {
            super(itemView);
            cardPicture = itemView.findViewById(R.id.cardPicture);
        }
    }
}
