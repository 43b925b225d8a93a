/*
 * Shows packs with a countdown and removes each pack from the list when its countdown ends.
 * Binding reads the pack's available seconds. At zero or more, the row is clickable and a
 * CountDownTimer on the holder updates the timer button every second, writing the remaining
 * seconds back into the pack. Below zero, the row is disabled and the button hidden. A tap passes
 * the pack at the holder's current position to the callback. A holder's old timer is cancelled
 * before a new one starts and when the holder is recycled.
 */
package com.talralix.pickit.market.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talralix.pickit.R;
import com.talralix.pickit.network.retrofit2.model.PackModel;

import java.util.ArrayList;

public class MarketShopPackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final String logTag = MarketShopAdapter.class.getSimpleName();
    private Context context;
    /**
     * Shared with the caller by reference; onFinish removes expired packs from it directly.
     */
    private ArrayList<PackModel> packs;
    private PackSelectionCallback callback;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.item) {
                // The holder's current position, which follows removals above it.
                int index = ((PackViewHolder) view.getTag()).getAdapterPosition();
                // Ignores a row that is no longer inside the list.
                if (index < 0 || index >= packs.size()) return;
                PackModel pack = packs.get(index);
                callback.callbackInterfaceShowPack(pack);
            }
        }
    };

    MarketShopPackAdapter(Context context,
                          PackSelectionCallback callback,
                          ArrayList<PackModel> packs) {
        this.context = context;
        this.packs = packs;
        this.callback = callback;
    }

    /**
     * Starts with an empty pack list; context and callback stay null.
     */
    MarketShopPackAdapter() {
        this.packs = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PackViewHolder) {
            PackModel pack = packs.get(position);
            PackViewHolder packHolder = (PackViewHolder) holder;

            Glide.with(context)
                    .load(pack.getImageUrl())
                    .into(packHolder.packPicture);
            packHolder.packPicture.setVisibility(View.VISIBLE);

            // A negative value marks the pack unavailable; 0 still starts a timer, which finishes
            // at once and removes the pack.
            long timeLeftSeconds = pack.getAvailableSeconds();

            packHolder.packTitle.setText(pack.getCollectionName());
            packHolder.textViewGroup.setText(pack.getGroupName());

            // The holder itself is the tag, so a tap reads its current position rather than the
            // position it was bound at.
            packHolder.item.setTag(packHolder);

            if (timeLeftSeconds >= 0) {
                packHolder.item.setSelected(true);
                packHolder.item.setOnClickListener(itemClickListener);
                packHolder.buttonTimer.setVisibility(View.VISIBLE);

                // Placeholder text until the first tick, which CountDownTimer delivers right after
                // start.
                packHolder.buttonTimer.setText(" 00:00:00");
                // A reused holder may still run the timer of the pack it showed before; stopping
                // it keeps that timer from writing into this row.
                if (packHolder.timer != null) {
                    packHolder.timer.cancel();
                }
                // Seconds become milliseconds, with a tick every 1000 ms; e.g. 90 s gives a 90000
                // ms countdown of about 90 ticks.
                packHolder.timer = new CountDownTimer(timeLeftSeconds * 1000, 1000) {
                    public void onTick(long millisecondsUntilDone) {
                        String timeLeft = " " + pack.getTimeLeftString();
                        packHolder.buttonTimer.setText(timeLeft);
                        // Written back into the pack so a later rebind restarts from the time left
                        // rather than from the original value.
                        pack.setAvailableSeconds(millisecondsUntilDone / 1000);
                        // Under 1800 s (30 minutes) the button gets the danger background with
                        // white text and a white clock. Under 172800 s (48 hours) only the text
                        // and the clock take the danger colour.
                        if (pack.getAvailableSeconds() < 60L * 30L) {
                            packHolder.buttonTimer.setBackground(ContextCompat.getDrawable(context, R.drawable.round_button_bg_danger));
                            packHolder.buttonTimer.setTextColor(context.getResources().getColor(R.color.textColorWhite));
                            packHolder.buttonTimer.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.clock_white), null, null, null);
                        } else if (pack.getAvailableSeconds() < 60L * 60L * 48L) {
                            packHolder.buttonTimer.setTextColor(context.getResources().getColor(R.color.textDanger));
                            packHolder.buttonTimer.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.clock_danger), null, null, null);
                        }
                    }

                    public void onFinish() {
                        // remove pack and refresh
                        int index = -1;
                        // Searches by id because positions may have shifted since the bind; if ids
                        // repeat, the last match wins.
                        for (int i = 0; i < packs.size(); i++) {
                            if (packs.get(i).getId() == pack.getId()) {
                                index = i;
                            }
                        }

                        // A pack no longer in the list is left alone. The model is changed before
                        // notifyItemRemoved so the adapter's count already matches when the list
                        // animates.
                        if (index < 0) return;
                        packs.remove(index);
                        notifyItemRemoved(index);
                    }
                }.start();
            } else {
                packHolder.item.setSelected(false);
                packHolder.item.setOnClickListener(null);
                packHolder.buttonTimer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A holder let go by the list stops its countdown; a later bind starts a new one.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof PackViewHolder && ((PackViewHolder) holder).timer != null) {
            ((PackViewHolder) holder).timer.cancel();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.market_shop_pack_active_item, parent, false);

        return new MarketShopPackAdapter.PackViewHolder(view);
    }

    public interface PackSelectionCallback {
        void callbackInterfaceShowPack(PackModel pack);
    }

    class PackViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set in onBindViewHolder; stays null for a holder never bound to an available pack.
         */
        public CountDownTimer timer;

        @BindView(R.id.item)
        ConstraintLayout item;

        @BindView(R.id.packPicture)
        ImageView packPicture;

        @BindView(R.id.packTitle)
        TextView packTitle;

        @BindView(R.id.textViewGroup)
        TextView textViewGroup;

        @BindView(R.id.buttonTimer)
        Button buttonTimer;


        PackViewHolder(View recyclerViewItem) {
            super(recyclerViewItem);
            ButterKnife.bind(this, itemView);
        }
    }
}
