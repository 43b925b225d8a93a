/*
 * Lists card collections with one row per collection, each showing its name, collected count,
 * percentage and a nested grid of its cards. Every CardCollection is wrapped in a
 * CollectionSection carrying its expanded flag and click listener. Binding reads that flag to show
 * or hide the nested grid and to flip the header arrow. Header taps go to the section's listener
 * with the row position, and expand or collapse is left to that listener. Each bind gives the
 * nested grid a fresh CardCollectionAdapter and stores the grid back on the section.
 */
package collection;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;
import com.talralix.pickit.network.retrofit2.model.CardModel;

import decoration.GridSpacingDecoration;

import app.network.model.CardCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CollectionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private Context                  context;
  /**
   * One section per row, in the order collections were passed to the constructor or added later.
   */
  private List<CollectionSection>  sections;

  /**
   * Header holder class
   */
  public static class CollectionHeaderViewHolder extends RecyclerView.ViewHolder {

    final View         rootView;

    final TextView nameText;
    final TextView progressText;
    final TextView countText;
    final ImageView arrowImage;
    final RecyclerView cardRecycler;

    CollectionHeaderViewHolder(View rootView) {
      super(rootView);

      this.rootView = rootView;

      nameText = rootView.findViewById(R.id.textViewName);
      progressText = rootView.findViewById(R.id.textViewProgress);
      countText = rootView.findViewById(R.id.textViewCount);
      arrowImage = rootView.findViewById(R.id.imageViewArrow);
      cardRecycler = rootView.findViewById(R.id.cardRecycler);
    }
  }

  public CollectionListAdapter(Context context, List<CardCollection> collections, CollectionSection.CollectionClickListener clickListener) {
    this.context = context;
    this.sections = new ArrayList<>();
    for (CardCollection collection : collections) {
      // A collection starts expanded only when its card list is non-null.
      this.sections.add(new CollectionSection(collection, collection.getCards() != null, clickListener));
    }
  }

  private static void onHeaderClicked(CollectionSection section, CardCollection collection, int position, View itemView) {
    section.getClickListener().onHeaderRootViewClicked(collection, section, position);
  }

  private void bindCardRecycler(CollectionHeaderViewHolder holder, CardCollection collection, CollectionSection section) {
    Context context = holder.itemView.getContext();
    RecyclerView childRecycler = holder.cardRecycler;

    // The cast needs getCards to return an ArrayList at runtime; any other List type throws
    // ClassCastException.
    CardCollectionAdapter adapter = new CardCollectionAdapter(context, (ArrayList<CardModel>) collection.getCards());
    childRecycler.setAdapter(adapter);

    // 화면 넓이에 따라 컬럼 수를 결정한다.
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    // Columns follow screen width: for example 1080 px gives (1080 - 12) / 198 = 5 by integer
    // division.
    int spanCount = (dm.widthPixels - 12) / 198;
    childRecycler.setLayoutManager(new GridLayoutManager(context, spanCount));

    // 카드 컬렉션에 디바이더를 설정한다. (중복 추가 방지)
    if (childRecycler.getItemDecorationCount() < 1) {
      // Only the first bind of a given RecyclerView adds the decoration, so its span count stays
      // the one computed at that time.
      childRecycler.addItemDecoration(new GridSpacingDecoration(
              spanCount,
              context.getResources().getDimensionPixelSize(R.dimen.dp_6),
              true
      ));
    }

    // Lets the section's holder of the listener reach this nested grid later.
    section.setChildRecycler(childRecycler);
  }

  // Adds a section for the given collection.
  public void addCollectionCards(CardCollection collection, boolean expanded, CollectionSection.CollectionClickListener listener) {
    // Appends after the existing rows without notifying the adapter; the caller must notify for
    // the new row to appear.
    sections.add(new CollectionSection(collection, expanded, listener));
  }

  @Override
  public int getItemCount() {
    return sections != null ? sections.size() : 0; // Number of Sections
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    CollectionHeaderViewHolder collectionHolder = (CollectionHeaderViewHolder) holder;
    // 카드 컬렉션을 가져온다.
    CollectionSection section = sections.get(position);
    CardCollection collection = section.getCollection();

    // 이름을 설정한다.
    collectionHolder.nameText.setText(collection.getName());

    // 수집 카드 개수 및 퍼센티지를 표시한다.
    collectionHolder.countText.setText(String.format(Locale.getDefault(), "%d / %d",
            collection.getCollectedCardCount(), collection.getTotalCardCount()));
    // Float math keeps the fraction before truncation: 3 of 8 gives 300 / 8 = 37.5, shown as 37%.
    // A total of zero gives Infinity, or NaN when none are collected, which cast to
    // Integer.MAX_VALUE or 0.
    int percentage = (int) ((float) collection.getCollectedCardCount() * 100 / collection.getTotalCardCount());
    collectionHolder.progressText.setText(String.format(Locale.getDefault(), "%d%%", percentage));

    // 카드 리스트의 가시 모드를 설정하고 헤더 화살표를 토글한다.
    collectionHolder.cardRecycler.setVisibility(section.isExpanded() ? View.VISIBLE : View.GONE);
    // Expanded sections show the down arrow, collapsed ones the up arrow.
    collectionHolder.arrowImage.setImageResource(section.isExpanded() ? R.drawable.img_notice_item_arrow_down : R.drawable.img_notice_item_arrow_up);

    // 헤더 루트 뷰에 대한 리스너 설정
    collectionHolder.rootView.setOnClickListener(v -> {
      // position is captured when this row is bound, not looked up at click time.
      onHeaderClicked(section, collection, position, v);
    });

    // 카드 컬렉션을 바인딩한다.
    bindCardRecycler(collectionHolder, collection, section);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_user_collection, parent, false);
    return new CollectionHeaderViewHolder(itemView);
  }
}
