/*
 * Wires DisplayFragment to its inflated layout for ButterKnife. The constructor finds each
 * required view by id and assigns it to the matching fragment field, casting it to the field's
 * type. It also attaches debouncing click listeners that forward the profile image and the like,
 * edit and close buttons to clickProfile, clickLike, clickEdit and clickClose. The clickable views
 * are also kept in this class so unbind can detach their listeners after clearing the fragment's
 * fields. unbind works only once.
 */
package com.talralix.pickit.main.display;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class DisplayFragment_ViewBinding implements Unbinder {
  private DisplayFragment target;

  /**
   * These four fields exist only so unbind can remove the click listeners; the fragment keeps its
   * own typed references.
   */
  private View viewImageViewProfile;

  private View viewBtnLike;

  private View viewBtnEdit;

  private View viewBtnClose;

  public DisplayFragment_ViewBinding(final DisplayFragment target, View source) {
    this.target = target;

    View view;
    target.viewBgColor = Utils.findRequiredView(source, R.id.viewBgColor, "field 'viewBgColor'");
    // A view with both a field and a click handler is looked up once and then cast. The
    // description names the field and the method so a missing id in the layout reports both.
    view = Utils.findRequiredView(source, R.id.imageViewProfile, "field 'imageViewProfile' and method 'clickProfile'");
    target.imageViewProfile = Utils.castView(view, R.id.imageViewProfile, "field 'imageViewProfile'", ImageView.class);
    viewImageViewProfile = view;
    // The debouncing listener filters out repeated clicks that arrive together, so a fast double
    // tap on like does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickProfile();
      }
    });
    target.imageViewHelp = Utils.findRequiredViewAsType(source, R.id.imageViewHelp, "field 'imageViewHelp'", ImageView.class);
    target.textViewName = Utils.findRequiredViewAsType(source, R.id.textViewName, "field 'textViewName'", TextView.class);
    target.editTextMessage = Utils.findRequiredViewAsType(source, R.id.editTextMessage, "field 'editTextMessage'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnLike, "field 'btnLike' and method 'clickLike'");
    target.btnLike = Utils.castView(view, R.id.btnLike, "field 'btnLike'", Button.class);
    viewBtnLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLike();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEdit, "field 'btnEdit' and method 'clickEdit'");
    target.btnEdit = Utils.castView(view, R.id.btnEdit, "field 'btnEdit'", Button.class);
    viewBtnEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'clickClose'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", ImageButton.class);
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClose();
      }
    });
    // The field name differs from the layout id framelayout; the lookup goes by id.
    target.frameLayoutObjectDisplay = Utils.findRequiredViewAsType(source, R.id.framelayout, "field 'frameLayoutObjectDisplay'", FrameLayout.class);
    // layoutRoot is the view that handleEditorAction moves focus to when the message is saved.
    target.layoutRoot = Utils.findRequiredView(source, R.id.layoutRoot, "field 'layoutRoot'");
  }

  @Override
  public void unbind() {
    DisplayFragment target = this.target;
    // The target is cleared before anything else, so a second unbind call hits this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields makes any later use of them fail fast instead of touching
    // views that are no longer bound.
    target.viewBgColor = null;
    target.imageViewProfile = null;
    target.imageViewHelp = null;
    target.textViewName = null;
    target.editTextMessage = null;
    target.btnLike = null;
    target.btnEdit = null;
    target.btnClose = null;
    target.frameLayoutObjectDisplay = null;
    target.layoutRoot = null;

    // Detaching the listeners drops the anonymous classes that hold a reference to the fragment.
    viewImageViewProfile.setOnClickListener(null);
    viewImageViewProfile = null;
    viewBtnLike.setOnClickListener(null);
    viewBtnLike = null;
    viewBtnEdit.setOnClickListener(null);
    viewBtnEdit = null;
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
  }
}
