/*
 * Renders strings as toggle buttons and tracks the checked ones in selectedItems. The item "All"
 * selects or clears everything. It is added automatically when every other item is selected and
 * dropped when any item is cleared. Each click updates the list, redraws all rows, then reports
 * the position to the callback. getSelectedButtons maps the state to null for all selected, or
 * [""] for none.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 선택 리스트 Button Adapter
 */
public class SelectableButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String ALL_STR = "All";

    private Context context;
    private List<String> items;
    /**
     * The constructor replaces this initial list with the caller's list, which is then changed in
     * place until "All" swaps in a fresh copy of items.
     */
    private ArrayList<String> selectedItems = new ArrayList();
    ItemClickListener callback;

    public SelectableButtonAdapter(Context context, List<String> items, ArrayList<String> selectedItems) {
        this.context = context;
        this.items = items;
        this.selectedItems = selectedItems;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //선택된 item list
    public ArrayList<String> getSelectedButtons() {
        // null stands for all items selected.
        if (selectedItems.contains(ALL_STR)) {
            //전체 선택
            return null;
        }
        // An empty selection yields a one-element list holding "".
        if (selectedItems.size() == 0) {
            //최소한 ""를 리턴
            return new ArrayList<>(Arrays.asList(""));
        }
        return selectedItems;
    }

    //선택된 item count check
    public boolean isEmpty() {
        return selectedItems.size() == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_btn_selectable, parent, false);
        return new RecyclerView.ViewHolder(rootView) {
            @Override
            public String toString() {
                return super.toString();
            }
        };
    }

    //Item 선택/해제
    private void toggleSelection(ToggleButton btn, View itemView) {
        // The tag holds the position set in onBindViewHolder.
        int position = (Integer) itemView.getTag();
        if (position >= this.items.size()) {
            return;
        }

        String keyword = this.items.get(position);
        // Choosing "All" copies every item, including "All" itself. Clearing it empties the
        // selection.
        if (keyword.equals(ALL_STR)) {
            if (selectedItems.contains(keyword)) {
                selectedItems.clear(); //전체선택 해제시 초기화
            } else {
                //전체 선택
                selectedItems = new ArrayList<>(items);
            }
        } else {
            if (selectedItems.contains(keyword)) {
                //개별 선택 해제
                selectedItems.remove(keyword);
                // Clearing any single item also clears "All".
                selectedItems.remove(ALL_STR);
            } else {
                //개별 선택
                selectedItems.add(keyword);
                //개별 선택했을때 전체 모두 선택된 경우 전체 선택
                if (selectedItems.size() == getItemCount() - 1) {
                    // With items [All, A, B], selecting A and then B gives a size of 2 = 3 - 1, so
                    // "All" is added.
                    selectedItems.add(ALL_STR);
                }
            }
        }

        //warning msg
        boolean isSelected = selectedItems.size() > 0;
        // The toast only warns, and the empty selection still stands.
        if (!isSelected) {
            Toast.makeText(btn.getContext(), R.string.select_one_warning, Toast.LENGTH_SHORT).show();
        }

        // A full refresh redraws every checked state, including "All", before the callback reads
        // the new selection.
        notifyDataSetChanged();
        callback.click(position);
    }

    //Item 초기화
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ToggleButton btn = (ToggleButton) holder.itemView;
        btn.setText(items.get(position));
        btn.setTextOn(items.get(position));
        btn.setTextOff(items.get(position));

        String key = items.get(position);

        // The checked state comes from the list because recycled buttons keep their previous
        // state.
        if (selectedItems.contains(key)) {
            btn.setChecked(true);
        } else {
            btn.setChecked(false);
        }
        btn.setTag(position);
        // setCallback must be called before binding, since buttons bound without a callback get no
        // click listener until they are rebound.
        if (callback != null) {
            btn.setOnClickListener(view -> toggleSelection(btn, view));
        }

    }

    public interface ItemClickListener {
        void click(int position);
    }

    public void setCallback(ItemClickListener callback) {
        this.callback = callback;
    }
}
