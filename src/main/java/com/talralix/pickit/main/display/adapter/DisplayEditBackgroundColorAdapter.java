/*
 * Shows a fixed palette of background colours as RecyclerView rows and keeps exactly one of them
 * selected. Row i is painted with colorResIds[i] and reports colorNames[i], so both arrays are
 * read by the same index. selectedIndex is the one piece of shared state. A click on a row, or
 * updateSelectedColorCode called from outside, moves selectedIndex and rebinds the affected rows,
 * and onBindViewHolder sizes and marks every row from that index. Only clicks reach the listener;
 * updates from outside do not call it.
 */
package com.talralix.pickit.main.display.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talralix.pickit.R;

import common.MyApplication;

public class DisplayEditBackgroundColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ColorChangeListener {

        /**
         * Receives a lowercase entry of colorNames such as "red", not a resource id or colour
         * value.
         */
        void onColorChanged(String colorCode);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.viewBgColor)
        public View bgColorView;

        @BindView(R.id.imageViewSelected)
        public ImageView imageViewSelected;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private ColorChangeListener listener;

    public DisplayEditBackgroundColorAdapter(ColorChangeListener listener) {
        this.listener = listener;
    }

    /**
     * This array and colorNames both hold eight entries in matching order. indexOfColorCode loops
     * over this array's length but reads colorNames, so the two must stay the same length.
     */
    public static final int[] colorResIds = new int[]{
            R.color.displayEditBgColorGrey,
            R.color.displayEditBgColorBlack,
            R.color.displayEditBgColorRed,
            R.color.displayEditBgColorYellow,
            R.color.displayEditBgColorGreen,
            R.color.displayEditBgColorJaehwan1,
            R.color.displayEditBgColorJaehwan2,
            R.color.displayEditBgColorViolet,
    };

    private static final String[] colorNames = new String[]{
            "grey",
            "black",
            "red",
            "yellow",
            "green",
            "blue",
            "emerald",
            "violet",
    };

    /**
     * Starts at 0, so the first colour is highlighted before any click or update.
     */
    private int selectedIndex = 0;

    @Override
    public int getItemCount() {
        return colorResIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder vh = (ItemViewHolder) holder;
        vh.bgColorView.setBackgroundResource(colorResIds[position]);
        // The lambda keeps the position from bind time; the palette is a fixed static array, so
        // rows never shift.
        vh.bgColorView.setOnClickListener((View view) -> selectColor(position, view));

        Resources res = MyApplication.context.getResources();

        // Both branches set the size and the check mark, because a recycled holder may still look
        // like the row it showed before.
        if (position == selectedIndex) {
            int width = res.getDimensionPixelSize(R.dimen.display_edit_background_selected_item_width);
            int height = res.getDimensionPixelSize(R.dimen.display_edit_background_selected_item_height);
            vh.bgColorView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

            vh.imageViewSelected.setVisibility(View.VISIBLE);
        } else {
            int width = res.getDimensionPixelSize(R.dimen.display_edit_background_item_width);
            int height = res.getDimensionPixelSize(R.dimen.display_edit_background_item_height);
            vh.bgColorView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

            vh.imageViewSelected.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_display_edit_background_color, parent, false);
        return new ItemViewHolder(v);
    }

    private void selectColor(int position, View v) {
        // 선택 hightlight 변경
        int oldIndex = selectedIndex;
        selectedIndex = position;
        // The old row is rebound small with its mark hidden and the new row large with its mark
        // shown. Clicking the row that is already selected rebinds it twice and still notifies the
        // listener.
        notifyItemChanged(oldIndex);
        notifyItemChanged(selectedIndex);

        if (listener != null) {
            listener.onColorChanged(colorNames[position]);
        }
    }

    public String getSelectedColorCode() {
        return colorNames[selectedIndex];
    }

    /**
     * 대소문자 구분 없이 일치하는 컬러 코드를 선택 상태로 만든다.
     */
    public void updateSelectedColorCode(String code) {
        int oldIndex = selectedIndex;
        int index = indexOfColorCode(code);
        // A null or unknown code gives -1 and leaves the selection unchanged. For example, with
        // selectedIndex 0, "RED" selects 2, while "pink" keeps 0.
        if (index >= 0) {
            selectedIndex = index;
        }

        // Rows are rebound only when the selection actually moved; the listener is not called in
        // either case.
        if (oldIndex != selectedIndex) {
            notifyItemChanged(oldIndex);
            notifyItemChanged(selectedIndex);
        }
    }

    /**
     * The row whose code matches, ignoring case, or -1 for a null or unknown code.
     */
    public static int indexOfColorCode(String code) {
        for (int i = 0; i < colorResIds.length; i++) {
            // equalsIgnoreCase is called on the stored name, so a null code simply never matches
            // instead of throwing.
            if (colorNames[i].equalsIgnoreCase(code)) {
                return i;
            }
        }
        return -1;
    }
}
