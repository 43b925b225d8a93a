/*
 * Connects MyFragment's annotated fields to views in an inflated layout and routes the close
 * button's clicks to the fragment's onClick. The constructor fills each field by id and fails if a
 * view is missing or has the wrong type. unbind clears those fields and the click listener, and
 * may be called only once.
 */
package com.talralix.pickit.my;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class MyFragment_ViewBinding implements Unbinder {
    private MyFragment target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View btnCloseView;

    public MyFragment_ViewBinding(MyFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.btnRanking = Utils.findRequiredViewAsType(source, R.id.btnRanking, "field 'btnRanking'", ImageButton.class);
        target.btnSetting = Utils.findRequiredViewAsType(source, R.id.btnSetting, "field 'btnSetting'", ImageButton.class);
        View view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onClick'");
        target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", ImageButton.class);
        btnCloseView = view;
        // Debouncing drops rapid repeat clicks, so close is handled once per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        target.btnDisplay = Utils.findRequiredViewAsType(source, R.id.btnDisplay, "field 'btnDisplay'", ImageButton.class);
        target.imageViewProfile = Utils.findRequiredViewAsType(source, R.id.imageViewProfile, "field 'imageViewProfile'", ImageView.class);
    }

    @Override
    public void unbind() {
        MyFragment target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.recyclerView = null;
        target.btnRanking = null;
        target.btnSetting = null;
        target.btnClose = null;
        target.btnDisplay = null;
        target.imageViewProfile = null;

        btnCloseView.setOnClickListener(null);
        btnCloseView = null;
    }
}
