/*
 * Connects a DisplayEditActivity to its layout. The constructor finds each required view by id,
 * stores it in the activity's fields, and attaches click listeners that forward to the activity's
 * onClick methods. It also groups views into the lists the activity uses when it changes mode. The
 * button views that carry listeners are kept in this class so that unbind can detach them. unbind
 * clears every field it set on the activity and can run only once, because a second call throws.
 */
package com.talralix.pickit.main.display;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talralix.pickit.R;

/**
 * Holds the bound activity until unbind runs; a null target means the bindings have been cleared.
 */
public class DisplayEditActivity_ViewBinding implements Unbinder {
  private DisplayEditActivity target;

  /**
   * These view fields exist only so that unbind can remove the listeners. The exit, confirm, card,
   * object and image buttons have no activity field of their own.
   */
  private View viewBtnColor;

  private View viewBtnExit;

  private View viewBtnCard;

  private View viewBtnObject;

  private View viewBtnImage;

  private View viewBtnConfirm;

  public DisplayEditActivity_ViewBinding(DisplayEditActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run
    // before this is called.
    this(target, target.getWindow().getDecorView());
  }

  public DisplayEditActivity_ViewBinding(final DisplayEditActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source, and the quoted text names the
    // field or method in that error.
    target.frameLayoutObjectDisplay = Utils.findRequiredViewAsType(source, R.id.framelayout, "field 'frameLayoutObjectDisplay'", FrameLayout.class);
    target.recyclerViewBackgroundColors = Utils.findRequiredViewAsType(source, R.id.recyclerViewBackgroundColors, "field 'recyclerViewBackgroundColors'", RecyclerView.class);
    target.viewBgColor = Utils.findRequiredView(source, R.id.viewBgColor, "field 'viewBgColor'");
    // btnColor is both an activity field and a click target. It is found once, cast to ImageButton
    // for the field, and kept here for its listener.
    view = Utils.findRequiredView(source, R.id.btnColor, "field 'btnColor' and method 'onClickColor'");
    target.btnColor = Utils.castView(view, R.id.btnColor, "field 'btnColor'", ImageButton.class);
    viewBtnColor = view;
    // DebouncingOnClickListener calls doClick, which forwards to the activity and ignores the view
    // argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickColor();
      }
    });
    // btnTrash is stored as a field but gets no listener here.
    target.btnTrash = Utils.findRequiredViewAsType(source, R.id.btnTrash, "field 'btnTrash'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.btnExit, "method 'onClickClose'");
    viewBtnExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnConfirm, "method 'onClickConfirm'");
    viewBtnConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCard, "method 'onClickCard'");
    viewBtnCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCard();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnObject, "method 'onClickObject'");
    viewBtnObject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickObject();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnImage, "method 'onClickImage'");
    viewBtnImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImage();
      }
    });
    // These lists reuse views already bound above, and one view can sit in several lists. For
    // example, btnExit and btnConfirm appear in both hidden-mode lists, so a change made through
    // one list shows in the others.
    target.viewsHiddenEditObjectMode = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.btnExit, "field 'viewsHiddenEditObjectMode'"), Utils.findRequiredView(source, R.id.btnConfirm, "field 'viewsHiddenEditObjectMode'"));
    target.viewsHiddenEditBackgroundMode = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.btnExit, "field 'viewsHiddenEditBackgroundMode'"), Utils.findRequiredView(source, R.id.btnConfirm, "field 'viewsHiddenEditBackgroundMode'"), Utils.findRequiredView(source, R.id.textViewHelp, "field 'viewsHiddenEditBackgroundMode'"));
    // The frame layout that holds the displayed objects is grouped with the card, image and object
    // buttons.
    target.viewsTouchDisabledEditBackgroundMode = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.btnCard, "field 'viewsTouchDisabledEditBackgroundMode'"), Utils.findRequiredView(source, R.id.btnImage, "field 'viewsTouchDisabledEditBackgroundMode'"), Utils.findRequiredView(source, R.id.btnObject, "field 'viewsTouchDisabledEditBackgroundMode'"), Utils.findRequiredView(source, R.id.framelayout, "field 'viewsTouchDisabledEditBackgroundMode'"));
    target.viewsOpacityEditBackgroundMode = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.btnCard, "field 'viewsOpacityEditBackgroundMode'"), Utils.findRequiredView(source, R.id.btnImage, "field 'viewsOpacityEditBackgroundMode'"), Utils.findRequiredView(source, R.id.btnObject, "field 'viewsOpacityEditBackgroundMode'"));
    // btnColor joins the three add buttons in this group, while btnTrash is in none of the lists.
    target.viewsHiddenWhenDragging = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.btnCard, "field 'viewsHiddenWhenDragging'"), Utils.findRequiredView(source, R.id.btnImage, "field 'viewsHiddenWhenDragging'"), Utils.findRequiredView(source, R.id.btnObject, "field 'viewsHiddenWhenDragging'"), Utils.findRequiredView(source, R.id.btnColor, "field 'viewsHiddenWhenDragging'"));
    target.viewsShownEditBackgroundMode = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.recyclerViewBackgroundColors, "field 'viewsShownEditBackgroundMode'"));
  }

  @Override
  public void unbind() {
    DisplayEditActivity target = this.target;
    // target is nulled right after this check, so a repeated unbind fails here before it reaches
    // the listener fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayoutObjectDisplay = null;
    target.recyclerViewBackgroundColors = null;
    target.viewBgColor = null;
    target.btnColor = null;
    target.btnTrash = null;
    target.viewsHiddenEditObjectMode = null;
    target.viewsHiddenEditBackgroundMode = null;
    target.viewsTouchDisabledEditBackgroundMode = null;
    target.viewsOpacityEditBackgroundMode = null;
    target.viewsHiddenWhenDragging = null;
    target.viewsShownEditBackgroundMode = null;

    // Removing the listeners drops the anonymous classes that refer to the activity, and then the
    // view references are released.
    viewBtnColor.setOnClickListener(null);
    viewBtnColor = null;
    viewBtnExit.setOnClickListener(null);
    viewBtnExit = null;
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
    viewBtnCard.setOnClickListener(null);
    viewBtnCard = null;
    viewBtnObject.setOnClickListener(null);
    viewBtnObject = null;
    viewBtnImage.setOnClickListener(null);
    viewBtnImage = null;
  }
}
