/*
 * Shows artists as selectable rows where the choice is either a single artist or all of them, and
 * logs each choice to Firebase Analytics and the Facebook app events logger. A tap goes through
 * itemClickListener, which rewrites selectedArtists, redraws every row and then calls the
 * callback; onBindViewHolder then marks rows as selected by comparing ids. The selected list is
 * the caller's own list, kept and changed in place, so the caller sees each change. Having every
 * artist selected means no single choice: getSelectedArtist and getSelectedArtistId then return
 * null.
 */
package com.talralix.pickit.market.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talralix.pickit.R;
import com.talralix.pickit.network.retrofit2.model.ArtistModel;

import java.util.ArrayList;
import java.util.List;

public class MarketArtistSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final String logTag = MarketShopAdapter.class.getSimpleName();
    private Context context;
    private List<ArtistModel> artists;
    /**
     * Held by reference, not copied; getSelected returns this same list.
     */
    private ArrayList<ArtistModel> selectedArtists;
    private ArtistSelectionCallback callback;
    /**
     * Both loggers are created in onCreateViewHolder, which runs before any row exists to be
     * tapped.
     */
    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger appEventsLogger;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.item) {
                // The row position stored as the tag in onBindViewHolder.
                int index = (int) view.getTag();
                if (index >= artists.size()) return;

                // if all the artists are selected, only select one artist
                if (selectedArtists.size() == artists.size()) {
                    // Worked through with 3 artists: all selected, a tap on artist 1 leaves only
                    // [1]; a second tap on 1 selects all 3; a tap on 2 while [1] is selected
                    // leaves only [2].
                    selectedArtists.clear();
                    selectedArtists.add(artists.get(index));
                } else {
                    // if the current artist is already selected, select everything
                    if (selectedArtists.contains(artists.get(index))) {
                        selectedArtists.clear();
                        selectedArtists.addAll(artists);
                    } else {
                        // if the current artist is not selected, only select the current artist
                        selectedArtists.clear();
                        selectedArtists.add(artists.get(index));
                    }
                }

                // Analytics tracking
                Bundle analyticsBundle = new Bundle();
                // The same bundle goes to both loggers, so the two events carry the same fields.
                analyticsBundle.putString("ItemID", "idol_category");
                analyticsBundle.putString("Registration", "afterReg");
                analyticsBundle.putString("Device", "Android");
                firebaseAnalytics.logEvent("selected_idol_category",
                        analyticsBundle);
                appEventsLogger.logEvent("selected_idol_category", analyticsBundle);

                // Every row is redrawn because one tap can change the selected state of all rows,
                // not only the tapped one.
                notifyItemRangeChanged(0, artists.size());
                // Called after the list is updated, so the callback can read getSelected or
                // getSelectedArtistId at once.
                callback.artistSelected();
            }
        }
    };

    public MarketArtistSelectionAdapter(Context context,
                                        List<ArtistModel> artists,
                                        ArrayList<ArtistModel> selectedArtists,
                                        ArtistSelectionCallback callback) {
        this.context = context;
        this.artists = artists;
        this.selectedArtists = selectedArtists;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    public ArrayList<ArtistModel> getSelected() {
        return selectedArtists;
    }

    /**
     * Null when all artists are selected; otherwise the first entry, which after any tap is the
     * only one.
     */
    public ArtistModel getSelectedArtist() {
        if (selectedArtists.size() == artists.size()) {
            return null;
        }
        return selectedArtists.get(0);
    }

    /**
     * Same rule as getSelectedArtist, returning the artist's id instead.
     */
    public Integer getSelectedArtistId() {
        if (selectedArtists.size() == artists.size()) {
            return null;
        }
        return selectedArtists.get(0).getId();
    }

    public void setCallback(ArtistSelectionCallback callback) {
        this.callback = callback;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArtistSelectViewHolder) {
            ArtistModel artist = artists.get(position);
            ArtistSelectViewHolder artistHolder = (ArtistSelectViewHolder) holder;

            // Reset first because holders are reused; the loop then sets it only when a selected
            // artist has the same id.
            holder.itemView.setSelected(false);
            for (ArtistModel selectedArtist : selectedArtists) {
                if (selectedArtist.getId() == artist.getId()) {
                    holder.itemView.setSelected(true);
                }
            }

            Glide.with(context)
                    .load(artist.getImageUrl())
                    .into(artistHolder.artistImageView);
            artistHolder.artistImageView.setVisibility(View.VISIBLE);
            artistHolder.textViewGroup.setText(artist.getArtistName());
            // itemClickListener reads this tag to know which artist was tapped.
            artistHolder.item.setTag(position);
            artistHolder.item.setOnClickListener(itemClickListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both loggers are created again for each new holder, from the parent's context.
        firebaseAnalytics = FirebaseAnalytics.getInstance(parent.getContext());
        appEventsLogger = AppEventsLogger.newLogger(parent.getContext());
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shop_artist_select, parent, false);

        return new MarketArtistSelectionAdapter.ArtistSelectViewHolder(view);
    }

    class ArtistSelectViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.artistImageView)
        ImageView artistImageView;

        @BindView(R.id.textViewGroup)
        TextView textViewGroup;

        @BindView(R.id.item)
        ConstraintLayout item;


        ArtistSelectViewHolder(View recyclerViewItem) {
            super(recyclerViewItem);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ArtistSelectionCallback {
        void artistSelected();
    }
}
