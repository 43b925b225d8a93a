/*
 * Wires DisplayEditObjectListActivity to its layout for ButterKnife. The constructor looks up the
 * recycler view and the two buttons under the given root view and stores the recycler view on the
 * activity. It also gives each button a debouncing click listener that forwards to onClickClose or
 * onClickSelect. unbind undoes all of this and can run only once.
 */
package com.talralix.pickit.main.display;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class DisplayEditObjectListActivity_ViewBinding implements Unbinder {
  private DisplayEditObjectListActivity target;

  /**
   * The button views are kept here only so unbind can remove their listeners. The activity has no
   * fields for them.
   */
  private View viewBtnClose;

  private View viewBtnSelect;

  public DisplayEditObjectListActivity_ViewBinding(DisplayEditObjectListActivity target) {
    // With no root view given, the lookup searches the activity's whole window through its decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  public DisplayEditObjectListActivity_ViewBinding(DisplayEditObjectListActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the layout lacks this id
    // or the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onClickClose'");
    viewBtnClose = view;
    // The debouncing listener filters out repeated clicks that arrive together, so a fast double
    // tap cannot finish twice or return two results.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSelect, "method 'onClickSelect'");
    viewBtnSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSelect();
      }
    });
  }

  @Override
  public void unbind() {
    DisplayEditObjectListActivity target = this.target;
    // The target is cleared before anything else, so a second unbind call hits this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    // Detaching the listeners drops the anonymous classes that hold a reference to the activity.
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
    viewBtnSelect.setOnClickListener(null);
    viewBtnSelect = null;
  }
}
