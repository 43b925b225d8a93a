/*
 * A bottom-sheet dialog lets the user narrow a market listing by ownership, card level, artist and
 * pack, and hands the choice back through FilterListener. When the view is created it fetches the
 * artists. That response builds the artist buttons and requests the first page of packs, and
 * scrolling the pack list near its end fetches later pages of ten. loadingPacks, noMorePacks and
 * packsCall are shared between the scroll listener and the response callbacks so that only one
 * page request counts at a time. Calling setFilterOptions before the sheet is shown preselects
 * groups and packs; the first pack page uses these and then clears them. OK sends validated
 * options to apply, and every dismissal sends the current options to dismiss.
 */
package com.talralix.pickit.market;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talralix.pickit.R;
import com.talralix.pickit.market.adapter.MarketPackDisplayAdapter;
import com.talralix.pickit.network.retrofit2.model.ArtistModel;
import com.talralix.pickit.network.retrofit2.model.PackModel;

import java.util.ArrayList;
import java.util.Arrays;

import ui.adapter.SelectableButtonAdapter;
import api.ApiClient;
import api.CollectionTradeApi;
import api.ErrorHandler;
import api.StoreApi;
import app.network.response.CollectionResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PackFilterFragment extends BottomSheetDialogFragment {
  /**
   * apply receives options only from a valid OK press. dismiss is called from onDismiss on every
   * close, so after OK it follows apply.
   */
  public interface FilterListener {
    public void apply(FilterOptions filterOptions);
    public void dismiss(FilterOptions filterOptions);
  }
  FilterListener filterListener;

  @BindView(R.id.collectionRecycler) RecyclerView collectionRecycler;;
  LinearLayout bottomSheet;
  /**
   * This is filled by findViewById, and it gets its adapter only once the artist response arrives;
   * until then every reader checks for a null adapter.
   */
  RecyclerView artistRecycler;
  @BindView(R.id.emptyPacks) LinearLayout emptyPacks;
  @BindView(R.id.btnSelectAll)TextView btnSelectAll;
  @BindView(R.id.ownership_btn_have)ToggleButton ownership_btn_have;
  @BindView(R.id.ownership_btn_not_have)ToggleButton ownership_btn_not_have;
  @BindView(R.id.level_btn_normal)ToggleButton level_btn_normal;
  @BindView(R.id.level_btn_unique)ToggleButton level_btn_unique;
  MarketPackDisplayAdapter packAdapter;
  private CollectionTradeApi collectionService = ApiClient.getClient().create(CollectionTradeApi.class);
  private StoreApi artistService = ApiClient.getClient().create(StoreApi.class);
  /**
   * Artist names with "All" as the first entry; each artist response rebuilds the list.
   */
  ArrayList<String> artistNames = new ArrayList<>(Arrays.asList("All"));
  /**
   * Preset from setFilterOptions and read when the artists and the first pack page arrive. Both
   * fields are nulled after the first successful page, so later pages fall back to the defaults.
   */
  ArrayList<String> selectedGroups;
  ArrayList<Integer> selectedPackIds;
  /**
   * loadingPacks blocks scroll-triggered loads while a request is in flight. noMorePacks is set
   * once a page comes back with fewer than ten packs.
   */
  boolean noMorePacks = false, loadingPacks = false;
  /**
   * The latest pack request; an answer to an older one, e.g. for an earlier artist selection, is dropped.
   */
  Call<CollectionResponse> packsCall;

  @Override
  public  Dialog onCreateDialog(Bundle savedInstanceState) {
    // The show listener runs after the sheet is laid out, which is when the design_bottom_sheet
    // container can be found and its behavior changed.
    BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
    //When the dialog gets shown, expand the sheet fully over a transparent background
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialogInterface) {
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // With skipCollapsed set, dragging the expanded sheet down hides it instead of stopping at
        // a collapsed peek.
        behavior.setSkipCollapsed(true);
      }
    });
    return dialog;
  }

  public static PackFilterFragment newInstance() {
    return new PackFilterFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_pack_filter, container, false);
    bottomSheet = view.findViewById(R.id.bottom_sheet);
    ButterKnife.bind(this, view);

    // Initial filter state: "have" is unchecked and "not have", normal and unique are checked.
    setupToggle(ownership_btn_have, getString(R.string.have), false);
    setupToggle(ownership_btn_not_have, getString(R.string.not_have), true);
    setupToggle(level_btn_normal, getString(R.string.normal), true);
    setupToggle(level_btn_unique, getString(R.string.unique), true);
    // Select-all starts selected to match the default of every pack being selected. Each tap
    // either clears or selects every pack, then flips its own selected state.
    btnSelectAll.setSelected(true);
    btnSelectAll.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (v.isSelected()) packAdapter.deselectAll();
        else packAdapter.selectAll();
        v.setSelected(!v.isSelected());
      }
    });

    //================================================================= Artist Recycler
    artistRecycler = view.findViewById(R.id.artistRecycler);
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
    artistRecycler.setLayoutManager(layoutManager);

    //================================================================= Pack Recycler
    collectionRecycler = view.findViewById(R.id.collectionRecycler);
    // Turning off change animations means a pack item that is rebound after a selection change is
    // redrawn in place rather than cross-faded.
    RecyclerView.ItemAnimator animator = collectionRecycler.getItemAnimator();
    ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
    collectionRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
    packAdapter = new MarketPackDisplayAdapter(getContext(), new ArrayList<PackModel>(), new ArrayList<PackModel>());
    collectionRecycler.setAdapter(packAdapter);
    collectionRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (loadingPacks || noMorePacks) return;
        if (recyclerView.getAdapter() == null) return;
        int totalItemCount = recyclerView.getAdapter().getItemCount();
        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // This loads the next page once the last visible item is within the final nine positions.
        // Example: with 30 items, totalItemCount - 10 is 20, so a last visible position of 21
        // triggers a load and 20 does not.
        if (lastVisiblePosition > totalItemCount - 10) {
          if (artistRecycler.getAdapter() == null) return;
          SelectableButtonAdapter buttonAdapter = (SelectableButtonAdapter)artistRecycler.getAdapter();
          ArrayList<String> selected = buttonAdapter.getSelectedButtons();
          loadPacks(selected);
        }
      }
    });

    //================================================================= Button OK
    Button btnOk = view.findViewById(R.id.btnOk);
    btnOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // OK does nothing until the artists have loaded and the artist adapter exists.
        if (artistRecycler.getAdapter() == null) return;
        SelectableButtonAdapter buttonAdapter = (SelectableButtonAdapter)artistRecycler.getAdapter();
        ArrayList<String> selectedGroups = buttonAdapter.getSelectedButtons();
        ArrayList<Integer> selectedPackIds = packAdapter.getSelectedPackIds();
        FilterOptions filterOptions = new FilterOptions(ownership_btn_have.isChecked(), ownership_btn_not_have.isChecked(),
                level_btn_normal.isChecked(), level_btn_unique.isChecked(), selectedGroups, selectedPackIds);
        // If any category has nothing selected, the sheet stays open and shows a toast.
        if (!filterOptions.isValid()) {
          Toast.makeText(getContext(), "Please select at least one from each category", Toast.LENGTH_SHORT).show();
          return;
        }
        if (filterListener != null) filterListener.apply(filterOptions);
        dismiss();
      }
    });

    loadArtists();

    return view;
  }

  private void loadArtists() {
    Call<ArrayList<ArtistModel>> call = artistService.doGetArtists(0);
    call.enqueue(new Callback<ArrayList<ArtistModel>>() {
      @Override
      public void onResponse(Call<ArrayList<ArtistModel>> call, Response<ArrayList<ArtistModel>> response) {
        // handleErrorBody returns true when it has dealt with an error response, and in that case
        // nothing else is built.
        if (ErrorHandler.handleErrorBody(getActivity(), response.errorBody(), response.code())) return;
        if (response.body() == null) return;
        ArrayList<ArtistModel> artists = response.body();
        artistNames = new ArrayList<>(Arrays.asList("All"));
        for (ArtistModel artist : artists) {
          artistNames.add(artist.getArtistName());
        }
        ArrayList<String> selectedArtists = selectedGroups;
        // With no preset, every name is selected, including "All".
        if (selectedArtists == null) selectedArtists = new ArrayList<String>(artistNames);
        SelectableButtonAdapter artistAdapter = new SelectableButtonAdapter(getActivity(), artistNames, selectedArtists);
        // Any artist selection change empties the pack list before reloading. Because the page
        // index comes from the item count, the reload starts at page 0.
        artistAdapter.setCallback(position -> {
          packAdapter.clearPacks();
          loadPacks(artistAdapter.getSelectedButtons());
        });
        artistRecycler.setAdapter(artistAdapter);

        noMorePacks = false;
        // Selecting "All" is sent as a null artist list; otherwise the chosen names are sent.
        if (selectedArtists.contains("All")) loadPacks(null);
        else loadPacks(selectedArtists);
      }

      @Override
      public void onFailure(Call<ArrayList<ArtistModel>> call, Throwable t) {
        if (getActivity() == null) return;
        ErrorHandler.handleThrowableError(getActivity(), t);
      }
    });

  }

  /**
   * Fetches one page of ten packs for the given artists. The page index is the current item count
   * divided by ten; for example, 20 loaded packs request page 2.
   */
  private void loadPacks(ArrayList<String> artists) {
    loadingPacks = true;
    Call<CollectionResponse> call = collectionService.doGetCollections(artists, packAdapter.getItemCount() / 10, 10);
    // Only the newest call is remembered, so the response checks below drop answers from
    // superseded requests.
    packsCall = call;
    call.enqueue(new Callback<CollectionResponse>() {
      @Override
      public void onResponse(Call<CollectionResponse> call, Response<CollectionResponse> response) {
        if (call != packsCall) return;
        loadingPacks = false;
        if (ErrorHandler.handleErrorBody(getActivity(), response.errorBody(), response.code())) return;
        if (response.body() == null || response.body().getCollections() == null) {
          return;
        }
        ArrayList<PackModel> collections = response.body().getCollections();
        // A short page means the server has no more packs, which stops further scroll-triggered
        // loads.
        if (collections.size() < 10) noMorePacks = true;
        else noMorePacks = false;
        ArrayList<PackModel> selectedCollections = new ArrayList<>();
        // Preset pack ids select only the matching packs on this page. Without a preset, every
        // newly loaded pack is selected.
        if (selectedPackIds != null) {
          for (PackModel pack : collections) {
            if (selectedPackIds.contains(pack.getCollectionId()))
              selectedCollections.add(pack);
          }
        }
        else selectedCollections = new ArrayList<>(collections);
        packAdapter.addPacks(collections, selectedCollections);

        // The empty-state view reflects only the page just received, not the total list.
        if (collections.size() > 0) emptyPacks.setVisibility(View.GONE);
        else emptyPacks.setVisibility(View.VISIBLE);

        selectedPackIds = null;
        selectedGroups = null;
        // After a page arrives, select-all is marked selected again.
        btnSelectAll.setSelected(true);
      }

      @Override
      public void onFailure(Call<CollectionResponse> call, Throwable t) {
        if (call != packsCall) return;
        // loadingPacks is cleared only for the current call, so a stale failure cannot reopen
        // paging while a newer request is pending.
        loadingPacks = false;
        if (getActivity() == null) return;
        ErrorHandler.handleThrowableError(getActivity(), t);
      }
    });
  }

  public MarketPackDisplayAdapter getPackAdapter() {
    return packAdapter;
  }

  /**
   * Shared by all four toggles. It scans the touchable children of the clicked toggle's row and
   * shows a toast when none of them is checked. It only warns, and isValid on OK is what enforces
   * the rule.
   */
  private View.OnClickListener toggleClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      boolean anyChecked = false;
      LinearLayout row = ((LinearLayout)v.getParent());
      ArrayList<View> elements = row.getTouchables();
      for (View view : elements) {
        if (view instanceof ToggleButton && ((ToggleButton)view).isChecked())
          anyChecked = true;
      }
      if (!anyChecked) Toast.makeText(PackFilterFragment.this.getContext(), "You must select at least one", Toast.LENGTH_SHORT).show();
    }
  };

  /**
   * The same label is used for the on, off and current text, so checking a toggle changes its
   * state and not its wording.
   */
  private void setupToggle(ToggleButton btn, String label, boolean checked) {
    btn.setText(label);
    btn.setTextOff(label);
    btn.setTextOn(label);
    btn.setChecked(checked);
    btn.setOnClickListener(toggleClickListener);
  }

  public void setDialogResult(FilterListener listener) {
    this.filterListener = listener;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

    // If the artists never loaded, dismissal reports nothing to the listener.
    if (artistRecycler.getAdapter() == null) return;
    SelectableButtonAdapter buttonAdapter = (SelectableButtonAdapter)artistRecycler.getAdapter();
    ArrayList<String> selectedGroups = buttonAdapter.getSelectedButtons();
    ArrayList<Integer> selectedPackIds = packAdapter.getSelectedPackIds();
    FilterOptions filterOptions = new FilterOptions(ownership_btn_have.isChecked(), ownership_btn_not_have.isChecked(),
            level_btn_normal.isChecked(), level_btn_unique.isChecked(), selectedGroups, selectedPackIds);
    if (this.filterListener != null) filterListener.dismiss(filterOptions);
  }
  /**
   * FilterOptions is an inner class because it reads the fragment's pack adapter and toggle
   * labels. The no-argument constructor keeps every flag true and both lists null, which
   * getActiveText reports as "show all".
   */
  public class FilterOptions {
    boolean haveOwned = true;
    boolean notOwned = true;
    boolean normalLevel = true;
    boolean uniqueLevel = true;
    ArrayList<String> selectedGroups;
    ArrayList<Integer> selectedPackIds;
    int cardCount;
    public FilterOptions() {

    }
    public FilterOptions(boolean haveOwned, boolean notOwned, boolean normalLevel, boolean uniqueLevel, ArrayList<String> selectedGroups, ArrayList<Integer> selectedPackIds) {
      this.haveOwned = haveOwned;
      this.notOwned = notOwned;
      this.normalLevel = normalLevel;
      this.uniqueLevel = uniqueLevel;
      this.selectedGroups = selectedGroups;
      this.selectedPackIds = selectedPackIds;
      int count = 0;
      // cardCount becomes the largest card count among the selected packs. For example, packs with
      // 5, 12 and 8 cards give 12, and no selected packs give 0.
      for (PackModel pack : packAdapter.getSelectedPacks()) {
        if (count < pack.getCardCount()) count = pack.getCardCount();
      }
      this.cardCount = count;

    }

    public String getActiveText() {
      // "show all" is returned only when all four flags are true and neither list has been set.
      if (haveOwned && notOwned && normalLevel && uniqueLevel && selectedGroups == null && selectedPackIds == null) return "show all";
      if (!haveOwned && !notOwned) return "none";
      if (!normalLevel && !uniqueLevel) return "none";
      // An empty but non-null list means nothing is selected in that category.
      if (selectedGroups != null && selectedGroups.size() <= 0) return "none";
      if (selectedPackIds != null && selectedPackIds.size() <= 0) return "none";
      // numFilters only decides whether the label gets a trailing "..." to hint at further
      // filters.
      int numFilters = 0;
      if (!(haveOwned && notOwned)) numFilters++;
      if (!(normalLevel && uniqueLevel)) numFilters++;
      if (selectedGroups != null && !selectedGroups.contains("All")) numFilters += selectedGroups.size();
      if (selectedGroups != null && !selectedGroups.contains("All")) numFilters += selectedGroups.size();
      // Each later check overwrites firstFilter, so a pack name wins over an artist, an artist
      // over a level, and a level over ownership. For example, with "have" unchecked the label
      // shows the "not have" toggle's text.
      String firstFilter = "";
      if (!haveOwned) firstFilter = (String)ownership_btn_not_have.getText();
      else if (!notOwned) firstFilter = (String)ownership_btn_have.getText();
      if (!normalLevel) firstFilter = (String)level_btn_unique.getText();
      else if (!uniqueLevel) firstFilter = (String)level_btn_normal.getText();
      if (selectedGroups != null && !selectedGroups.contains("All")) firstFilter = selectedGroups.get(0);
      if (selectedPackIds != null && selectedPackIds.size() < packAdapter.getItemCount()) firstFilter = packAdapter.getSelectedPacks().get(0).getCollectionName();
      // For example, a single level filter gives "Unique", while a level filter plus an ownership
      // filter gives "Unique...".
      return numFilters > 1 ? firstFilter+"..." : firstFilter;
    }

    public boolean isValid() {
      return (haveOwned || notOwned) &&
              (normalLevel || uniqueLevel) &&
              isSelectedGroupsValid() &&
              isSelectedPackIdsValid();
    }

    public boolean isSelectedGroupsValid() {
      // A null list means no artist restriction, and an empty-string entry makes the list invalid.
      return selectedGroups == null || (selectedGroups.size() > 0 && !selectedGroups.contains(""));
    }

    public boolean isSelectedPackIdsValid() {
      // A null list means no pack restriction, and an id of -1 makes the list invalid.
      return selectedPackIds == null || (selectedPackIds.size() > 0 && !selectedPackIds.contains(-1));
    }

  }

  /**
   * Only the group and pack selections are carried over; the toggle flags keep the defaults set in
   * onCreateView.
   */
  public void setFilterOptions(FilterOptions options) {
    selectedGroups = options.selectedGroups;
    selectedPackIds = options.selectedPackIds;
  }

}
