/*
 * Binds DisplayEditImageListActivity to its layout. It stores the recycler view in the activity's
 * field and routes taps on the close and select buttons to onClickClose and onClickSelect. unbind
 * clears the field and both listeners, and throws if the bindings were already cleared.
 */
package com.talralix.pickit.main.display;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talralix.pickit.R;

public class DisplayEditImageListActivity_ViewBinding implements Unbinder {
  private DisplayEditImageListActivity target;

  private View viewBtnClose;

  private View viewBtnSelect;

  public DisplayEditImageListActivity_ViewBinding(DisplayEditImageListActivity target) {
    // Searches from the window's decor view, so the content view must be set before this is
    // called.
    this(target, target.getWindow().getDecorView());
  }

  public DisplayEditImageListActivity_ViewBinding(final DisplayEditImageListActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout, and the quoted text names the field in the
    // error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onClickClose'");
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSelect, "method 'onClickSelect'");
    viewBtnSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelect();
      }
    });
  }

  @Override
  public void unbind() {
    DisplayEditImageListActivity target = this.target;
    // Nulling target right after this check makes a second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    // Removing the listeners stops the buttons from holding the anonymous classes that point at
    // the activity.
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
    viewBtnSelect.setOnClickListener(null);
    viewBtnSelect = null;
  }
}
