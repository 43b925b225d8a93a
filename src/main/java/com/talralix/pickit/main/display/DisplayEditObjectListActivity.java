/*
 * Shows a three-column grid of object types and hands the chosen type back to the activity that
 * opened this screen. ButterKnife, through the matching _ViewBinding class, fills recyclerView and
 * routes the Close and Select buttons to onClickClose and onClickSelect. Select turns the
 * adapter's zero-based selection into a one-based type number and returns a one-item list as
 * RESULT_OK. Close finishes without calling setResult, so the caller gets the default cancelled
 * result.
 */
package com.talralix.pickit.main.display;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talralix.pickit.R;
import com.talralix.pickit.main.display.adapter.DisplayEditObjectAdapter;
import com.talralix.pickit.network.retrofit2.model.UserDisplayObject;

import java.util.ArrayList;

/**
 * This activity enables user to select a type object to add to their display
 */
public class DisplayEditObjectListActivity extends AppCompatActivity {

    @BindView(R.id.recyclerView) RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_display_edit_objects_list);
        // Must run after setContentView, because binding looks the views up in the layout that was
        // just set.
        ButterKnife.bind(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        DisplayEditObjectAdapter adapter = new DisplayEditObjectAdapter(null);
        recyclerView.setAdapter(adapter);
    }


    @OnClick(R.id.btnClose)
    void onClickClose() {
        finish();
    }

    @OnClick(R.id.btnSelect)
    void onClickSelect() {
        // The selection lives only in the adapter, so Select reads it back from the recycler view.
        // Nothing happens if no adapter is attached.
        DisplayEditObjectAdapter adapter = (DisplayEditObjectAdapter) recyclerView.getAdapter();
        if (null == adapter) {
            return;
        }

        // Turns the zero-based grid position into a one-based type number: position 0 gives type 1
        // and position 2 gives type 3. Any position below 0 gives a type below 1 and shows the
        // toast instead of returning.
        int objType = adapter.getSelectedIndex() + 1;
        if (objType < 1) {
            Toast.makeText(this, R.string.please_select_an_object, Toast.LENGTH_LONG).show();
            return;
        }

        ArrayList<UserDisplayObject> objectList = new ArrayList<>();
        objectList.add(
                UserDisplayObject.createTypeObject(objType)
        );

        Intent data = new Intent();
        // The caller has to read the list back under this exact key. The list always holds exactly
        // one type object.
        data.putParcelableArrayListExtra("DISPLAY_NEW_OBJECT_LIST", objectList);
        setResult(RESULT_OK, data);

        finish();
    }

}
