/*
 * Shows the sort choices as a bottom sheet list with the current choice checked. A tap reports the
 * chosen SortByAdapterType through the callback, then closes the sheet. The enum supplies both the
 * rows and their order: the adapter lists SortByAdapterType.values(), and each constant's value is
 * used as its row index, so the values must stay 0, 1, 2, 3 in declaration order. The callback
 * must be set with setDialogResult before a tap for the choice to be delivered; with none set, the
 * sheet just closes.
 */
package com.talralix.pickit.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talralix.pickit.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SortByDialogFragment extends BottomSheetDialogFragment {

    /**
     * Null until setDialogResult is called; while null, a tap skips the report and only dismisses.
     */
    SortByResultCallback resultListener;
    SortByOptionAdapter adapter;

    /**
     * Used when the system recreates the sheet, which then starts at newest.
     */
    public SortByDialogFragment() {
        this(SortByAdapterType.TimeNewest);
    }

    public SortByDialogFragment(SortByAdapterType type) {
        adapter = new SortByOptionAdapter();
        // The type's value doubles as the list row, e.g. PriceLowest has value 2 and so marks the
        // third row.
        adapter.setSelectedIndex(type.getValue());
    }

    public static SortByDialogFragment newInstance(SortByAdapterType type) {
        return new SortByDialogFragment(type);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_sort_by_picker, null);
        ListView listView = layout.findViewById(R.id.sortByList);
        listView.setAdapter(adapter);
        // Shows the preselected row as checked when the sheet opens; without this no row would
        // look chosen.
        listView.setItemChecked(adapter.getSelectedSortByIndex(), true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the callback so that getSelectedItem returns the tapped row's
                // type.
                adapter.setSelectedIndex(position);
                view.setSelected(true);
                if (resultListener != null)
                    resultListener.finish(adapter.getSelectedItem());

                dismiss();
            }
        });

        return layout;
    }

    public void setDialogResult(SortByResultCallback resultListener) {
        this.resultListener = resultListener;
    }


    private class SortByOptionAdapter extends BaseAdapter {

        private ArrayList<SortByAdapterType> items;
        /**
         * Stays -1 only until setSelectedIndex is called; both fragment constructors set it, and
         * getSelectedItem relies on that.
         */
        private int selectedIndex = -1;

        private SortByOptionAdapter() {
            items = new ArrayList<SortByAdapterType>(Arrays.asList(SortByAdapterType.values()));
        }

        private void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public SortByAdapterType getItem(int position) {
            return items.get(position);
        }

        public SortByAdapterType getSelectedItem() {
            return getItem(selectedIndex);
        }

        public int getSelectedSortByIndex() {
            return selectedIndex;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The list reuses rows, so only a null convertView is inflated; both texts below
                // are set again on every call.
                convertView = getLayoutInflater().inflate(R.layout.item_list_selectable, parent, false);
            }

            // Leaves taps to the ListView so its item click listener fires for the row.
            convertView.setClickable(false);

            ((TextView) convertView.findViewById(R.id.title))
                    .setText(getItem(position).getTitle());

            ((TextView) convertView.findViewById(R.id.subTitle))
                    .setText(getItem(position).getSubTitle());

            return convertView;
        }
    }

    public enum SortByAdapterType {
        /**
         * The last argument is the constant's position in values(); reordering constants needs
         * these numbers changed to match.
         */
        TimeNewest("newest", "", 0),
        TimeOldest("oldest", "", 1),
        PriceLowest("price", "low first", 2),
        PriceHighest("price", "high first", 3),
        ;

        private final String title;
        private final String subTitle;
        private final int value;

        SortByAdapterType(String title, String subTitle, int value) {
            this.title = title;
            this.subTitle = subTitle;
            this.value = value;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitle() {
            return title;
        }

        public int getValue() {
            return value;
        }
    }

    public interface SortByResultCallback {
        void finish(SortByAdapterType resultType);
    }
}
