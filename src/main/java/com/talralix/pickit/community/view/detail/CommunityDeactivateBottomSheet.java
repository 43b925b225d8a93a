/*
 * Bottom sheet with two tappable rows. The deactivate row calls handleDeactivateClan on the
 * listener in deactivatedInterface and then closes the sheet, while the cancel row only closes it.
 */
package com.talralix.pickit.community.view.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talralix.pickit.R;

public class CommunityDeactivateBottomSheet extends BottomSheetDialogFragment {

    /**
     * The host must assign this before the deactivate row is tapped, because the click handler
     * calls it directly. The sheet never sets it itself, and newInstance does not pass any
     * arguments to it.
     */
    public DeactivateClanListener deactivatedInterface;

    public static CommunityDeactivateBottomSheet newInstance() {
        return new CommunityDeactivateBottomSheet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_community_deactivate_bottom_sheet, container, false);

        TextView deactivateCommunity = view.findViewById(R.id.textViewDeactivateClan);
        deactivateCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss(), so the host handles the action while the
                // sheet is still attached, and only then is the sheet removed.
                deactivatedInterface.handleDeactivateClan();
                dismiss();
            }
        });

        TextView cancel = view.findViewById(R.id.textViewCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }
}
