/*
 * Represents one card collection as a section of the sectioned RecyclerView library, with header,
 * item and footer layouts. It holds the collection, an expanded flag and a click listener. The
 * flag sets how many item rows the section reports, so collapsing hides its cards without removing
 * them. Each item is bound like a card in the collection grid, and a tap on its root view is
 * forwarded to the listener with the holder's current adapter position. The list adapter also
 * stores a nested RecyclerView here for later use.
 */
package collection;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talralix.pickit.R;
import com.talralix.pickit.network.retrofit2.model.CardModel;

import app.network.model.CardCollection;

import common.MyApplication;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

public class CollectionSection extends Section {
  private RecyclerView         childRecycler;
  private boolean              expanded;
  private CardCollection       collection;
  private CollectionClickListener clickListener;

  /**
   * Callbacks for header and card taps; the header callback receives the section so the receiver
   * can change its expanded state.
   */
  public interface CollectionClickListener {
    void onHeaderRootViewClicked(CardCollection collection, CollectionSection section, int position);
    void onItemRootViewClicked(CardModel card, int position);
  }

  /**
   * Item holder class
   */
  public static class CardItemViewHolder extends RecyclerView.ViewHolder {

    // Each item has a root view
    final View rootView;

    // Each item has image views
    final ImageView pictureView;
    final ImageView bgPictureView;

    // Position and view type captured at construction
    final int adapterPosition;
    final int viewType;

    CardItemViewHolder(View rootView) {
      super(rootView);

      this.rootView = rootView;

      pictureView = rootView.findViewById(R.id.cardPicture);
      bgPictureView = rootView.findViewById(R.id.cardBgPicture);

      // Both values are read in the constructor, before the holder is bound to any position, and
      // are not updated afterwards.
      adapterPosition = getAdapterPosition();
      viewType = getItemViewType();
    }

    public int getChildAdapterPosition() {
      return adapterPosition;
    }

    public int getViewType() {
      return viewType;
    }
  }

  public CollectionSection(CardCollection collection, boolean expanded, CollectionClickListener listener) {
    // The three layout ids reach the library through SectionParameters, which inflates them for
    // this section's rows.
    super(SectionParameters.builder()
            .itemResourceId(R.layout.pack_adapter_card)
            .headerResourceId(R.layout.item_user_collection)
            .footerResourceId(R.layout.item_user_collection_footer)
            .build());
    this.collection = collection;
    this.clickListener = listener;
    this.expanded = expanded;
  }

  private void onCardClicked(CardModel card, CardItemViewHolder itemViewHolder, View itemView) {
    // Reads the adapter position at click time rather than the value captured at construction.
    clickListener.onItemRootViewClicked(card, itemViewHolder.getAdapterPosition());
  }

  public RecyclerView getChildRecycler() {
    return childRecycler;
  }

  public CollectionClickListener getClickListener() {
    return clickListener;
  }

  public CardCollection getCollection() {
    return collection;
  }

  @Override
  public int getContentItemsTotal() {
    int cardCount = 0;
    if (collection.getCards() != null) {
      cardCount = collection.getCards().size();
    }
    // When collapsed the section reports zero items, so only its header and footer remain in the
    // list.
    return expanded ? cardCount : 0; // Number of items of this Section
  }

  @Override
  public RecyclerView.ViewHolder getItemViewHolder(View view) {
    return new CardItemViewHolder(view);
  }

  public boolean isExpanded() { return expanded; }

  @Override
  public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    CardItemViewHolder itemViewHolder = (CardItemViewHolder) holder;
    // position counts within this section's items, so it indexes directly into the collection's
    // card list.
    CardModel card = collection.getCards().get(position);
    // 카드 이미지 리소스를 설정한다.
    int defaultResId = card.isUnique()
            ? R.drawable.card_default_unique
            : R.drawable.card_default_normal;
    // Loads go through the application context, so they follow the application's lifecycle rather
    // than a screen's. Purchased cards get their thumbnail over the default placeholder, while the
    // rest get the default in the background view and the logo in the picture view.
    if (card.isPurchased()) {
      // 카드 이미지를 설정한다.
      Glide.with(MyApplication.context)
              .load(card.getThumbImageUrl())
              .placeholder(defaultResId)
              .into(itemViewHolder.pictureView);
    } else {
      // 백그라운드 이미지를 설정한다.
      Glide.with(MyApplication.context)
              .load(defaultResId)
              .placeholder(defaultResId)
              .into(itemViewHolder.bgPictureView);
      // 플레이스 홀더 이미지를 표시한다.
      Glide.with(MyApplication.context)
              .load(R.drawable.card_logo)
              .placeholder(R.drawable.card_logo)
              .into(itemViewHolder.pictureView);
    }
    itemViewHolder.rootView.setOnClickListener(v -> {
      onCardClicked(card, itemViewHolder, v);
    });
  }

  public void setChildRecycler(RecyclerView childRecycler) {
    this.childRecycler = childRecycler;
  }

  /**
   * Only changes the flag; the library's adapter must be notified before the new item count shows.
   */
  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }
}
