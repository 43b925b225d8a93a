/*
 * Lets the user lay out a display: a list of parcelable display objects and a background colour
 * code, both read from the launching intent, are drawn by a DisplayObjectManager into a frame over
 * a gradient view. One touch listener on the frame sends every event to a pinch detector and a
 * rotation detector, then handles it itself to pick, drag, resize, rotate or bin the object under
 * the finger. touchedView, objectScale and objectRotation are the state that this listener and
 * both gesture callbacks share. The card, image and sticker buttons open picker screens whose
 * results add objects, and the colour button switches a palette mode on and off. Confirm sends the
 * serialized objects and the colour to the server, and exit asks first when there are changes.
 */
package com.talralix.pickit.main.display;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talralix.pickit.R;
import com.talralix.pickit.main.display.adapter.DisplayEditBackgroundColorAdapter;
import com.talralix.pickit.network.retrofit2.model.UserDisplayObject;

import app.misc.TouchTrackingImageView;
import app.network.model.DisplayDetail;
import app.support.PrefsManager;
import api.ApiClient;
import api.ErrorHandler;
import api.UserDisplayApi;
import retrofit2.Call;
import retrofit2.Callback;
import editor.DisplayObjectManager;
import gesture.RotationDetector;

import common.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import retrofit2.Response;

public class DisplayEditActivity extends AppCompatActivity {

    /**
     * Shared with the DisplayObjectManager built in onCreate; the touch handler reorders this list
     * so its order matches the drawing order, with the topmost object last. It can be null when
     * the intent carries no "DISPLAY_OBJECTS" entry.
     */
    private ArrayList<UserDisplayObject> displayObjects;
    /**
     * Committed background colour code that gets saved; the gradient view can show an unconfirmed
     * palette choice while background mode is open.
     */
    private String backgroundColor;
    private UserDisplayApi apiService = ApiClient.getClient().create(UserDisplayApi.class);
    private DisplayObjectManager displayEditor;
    /**
     * True while the colour palette is shown; flipped on every press of btnColor.
     */
    private boolean inBackgroundEditMode = false;
    private ScaleGestureDetector scaleDetector = null;
    private RotationDetector rotationDetector = null;
    /**
     * Scale of the touched object during a gesture, reset from the object's stored scale on each
     * new touch and written back to it on release.
     */
    private float objectScale = 1f;
    /**
     * Last angle reported by the rotation detector, reset to 0 when a new object is picked so
     * rotation deltas start fresh.
     */
    private float objectRotation = 0;
    /**
     * Object view currently being dragged, or null when the touch did not land on an object;
     * cleared on ACTION_UP and ACTION_CANCEL.
     */
    private View touchedView;
    private boolean hasUnsavedChanges = false; // To track changes in the editor

    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger facebookLogger;

    @BindView(R.id.framelayout)
    FrameLayout frameLayoutObjectDisplay;

    @BindView(R.id.viewBgColor)
    View viewBgColor;

    @BindView(R.id.btnColor)
    ImageButton btnColor;

    @BindView(R.id.btnTrash)
    ImageButton btnTrash;

    /**
     * Hidden while the palette is open, so the editor can't be confirmed or left in the middle of
     * a colour choice.
     */
    @BindViews({R.id.btnExit, R.id.btnConfirm, R.id.textViewHelp})
    List<View> viewsHiddenEditBackgroundMode;

    /**
     * Holds only the palette list, shown while background mode is on.
     */
    @BindViews({R.id.recyclerViewBackgroundColors})
    List<View> viewsShownEditBackgroundMode;

    @BindViews({R.id.btnExit, R.id.btnConfirm})
    List<View> viewsHiddenEditObjectMode;

    /**
     * Hidden while an object is dragged so the trash button, shown in their place, can be reached.
     */
    @BindViews({R.id.btnCard, R.id.btnImage, R.id.btnObject, R.id.btnColor})
    List<View> viewsHiddenWhenDragging;

    /**
     * Dimmed to 30% opacity in background mode as a sign that they are disabled.
     */
    @BindViews({R.id.btnCard, R.id.btnImage, R.id.btnObject})
    List<View> viewsOpacityEditBackgroundMode;

    /**
     * Includes the object frame itself, so objects can't be touched while a colour is being
     * picked.
     */
    @BindViews({R.id.btnCard, R.id.btnImage, R.id.btnObject, R.id.framelayout})
    List<View> viewsTouchDisabledEditBackgroundMode;

    @BindView(R.id.recyclerViewBackgroundColors)
    RecyclerView recyclerViewBackgroundColors;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_edit);
        ButterKnife.bind(this);

        // requireNonNull makes the activity fail at once with a NullPointerException if it is
        // started without extras.
        Bundle extras = Objects.requireNonNull(getIntent().getExtras());
        displayObjects = extras.getParcelableArrayList("DISPLAY_OBJECTS");

        extras = Objects.requireNonNull(getIntent().getExtras());
        // Falls back to a fixed colour code when the caller passes no colour.
        backgroundColor = extras.getString("DISPLAY_BGCOLOR", "FF4DA5CD");


        // inflate must follow construction, and the gradient is set before the palette exists, so
        // the display is fully drawn before any input arrives.
        displayEditor = new DisplayObjectManager(this, frameLayoutObjectDisplay, displayObjects);
        displayEditor.inflate();
        displayEditor.setGradientBackground(viewBgColor, backgroundColor);

        DisplayEditBackgroundColorAdapter colorAdapter = new DisplayEditBackgroundColorAdapter(colorSelectListener);
        recyclerViewBackgroundColors.setAdapter(colorAdapter);
        // Removing the item animator stops the list from animating each time the selected colour
        // changes.
        recyclerViewBackgroundColors.setItemAnimator(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewBackgroundColors.setLayoutManager(linearLayoutManager);

        frameLayoutObjectDisplay.setOnTouchListener(frameTouchListener);
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        rotationDetector = new RotationDetector(rotationListener);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        facebookLogger = AppEventsLogger.newLogger(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Adapter callback fired when a palette colour is tapped; it previews the colour without
     * committing it to backgroundColor.
     */
    private DisplayEditBackgroundColorAdapter.ColorChangeListener colorSelectListener
            = colorCode -> applyBackgroundColor(colorCode);

    /**
     * Repaints the gradient at once, then sets btnColor's icon by comparing with the committed
     * colour: the exit icon when the choice equals it, case-insensitively, and the apply icon when
     * the choice differs.
     */
    private void applyBackgroundColor(@NonNull final String colorCode) {
        displayEditor.setGradientBackground(viewBgColor, colorCode);
        if (colorCode.equalsIgnoreCase(backgroundColor)) {
            btnColor.setImageResource(R.drawable.display_edit_button_exit);
        } else {
            btnColor.setImageResource(R.drawable.display_edit_button_apply);
        }
    }

    @OnClick(R.id.btnExit)
    void onClickClose() {
        // The editor counts as changed when a background or deletion change was recorded here, or
        // when any display object reports itself dirty; the loop stops at the first dirty object.
        boolean isDirty = hasUnsavedChanges;

        // Check if any display object has been marked as dirty
        if (!isDirty && displayObjects != null) {
            for (UserDisplayObject displayObject : displayObjects) {
                if (displayObject.isDirty()) {
                    isDirty = true;
                    break;
                }
            }
        }

        // If nothing has changed, finish immediately
        if (!isDirty) {
            finish();
        } else {
            // If there are changes, show the confirmation dialog
            new AlertDialog.Builder(this)
                    .setMessage(R.string.message_exit_edit_mode)
                    .setPositiveButton(R.string.lang_confirm, (dialog, id) -> onExitConfirmed(dialog, id))
                    .setNegativeButton(R.string.lang_cancel, (dialog, id) -> onExitCancelled(dialog, id))
                    .show();
        }
    }

    /**
     * Dismissing the dialog is enough; the editor stays open with its state unchanged.
     */
    private static void onExitCancelled(
            @SuppressWarnings("unused") @NonNull final DialogInterface dialog,
            @SuppressWarnings("unused") int id
    ) {
        // NOP
    }

    private void onExitConfirmed(
            @SuppressWarnings("unused") @NonNull final DialogInterface dialog,
            @SuppressWarnings("unused") int id
    ) {
        // Leave the editor without saving
        finish();
    }

    @OnClick(R.id.btnColor)
    void onClickColor() {
        DisplayEditBackgroundColorAdapter colorAdapter
                = (DisplayEditBackgroundColorAdapter) recyclerViewBackgroundColors.getAdapter();

        // The flag is flipped before the adapter check, and each branch below undoes exactly what
        // the other branch sets, so the two must stay in step.
        inBackgroundEditMode = !inBackgroundEditMode;

        if (colorAdapter == null) {
            return;
        }

        // Opening the palette hides exit, confirm and help, disables the object buttons and the
        // frame, and dims the object buttons before marking the committed colour as selected.
        if (inBackgroundEditMode) { // CLOSED -> OPENED
            for (final View view : viewsHiddenEditBackgroundMode) {
                view.setVisibility(View.INVISIBLE);
            }
            for (final View view : viewsShownEditBackgroundMode) {
                view.setVisibility(View.VISIBLE);
            }
            for (final View view : viewsTouchDisabledEditBackgroundMode) {
                view.setEnabled(false);
            }
            for (final View view : viewsOpacityEditBackgroundMode) {
                view.setAlpha(0.3f);
            }
            btnColor.setImageResource(R.drawable.display_edit_button_exit);
            // Selecting the committed colour makes the palette start from the colour that is on
            // screen.
            colorAdapter.updateSelectedColorCode(backgroundColor);
            /**********  | START | Firebase analytics event  | START | **********/
            final Bundle editBGColorEvent = new Bundle();
            editBGColorEvent.putString("ItemID", "edit_bg_color");
            editBGColorEvent.putString("Registration", "afterReg");
            editBGColorEvent.putString("Device", "Android");

            firebaseAnalytics.logEvent("display_edit_bg_color", editBGColorEvent);
            facebookLogger.logEvent("display_edit_bg_color", editBGColorEvent);
            /**********  | END | Firebase analytics event  | END | **********/
        } else { // OPENED -> CLOSED
            // Closing restores visibility, touch and full opacity, then commits the palette's
            // selected colour.
            for (final View view : viewsHiddenEditBackgroundMode) {
                view.setVisibility(View.VISIBLE);
            }
            for (final View view : viewsShownEditBackgroundMode) {
                view.setVisibility(View.INVISIBLE);
            }
            for (final View view : viewsTouchDisabledEditBackgroundMode) {
                view.setEnabled(true);
            }
            for (final View view : viewsOpacityEditBackgroundMode) {
                view.setAlpha(1f);
            }
            btnColor.setImageResource(R.drawable.display_edit_bottom_color);

            // Get newly selected background color code
            final String selectedColor = colorAdapter.getSelectedColorCode();

            // Compare with current color
            if (!backgroundColor.equalsIgnoreCase(selectedColor)) {
                // A different choice is both marked as an unsaved change and made the committed
                // colour, so a later save or exit check sees it; choosing the same colour again
                // changes nothing.
                hasUnsavedChanges = true;
                backgroundColor = selectedColor;
            }
        }
    }

    @OnClick(R.id.btnConfirm)
    void onClickConfirm() {
        // A dialog must not be opened while the activity is going away.
        if (isFinishing()) {
            return;
        }

        // Created before the dialog so the save callback can read the user id when the user
        // confirms.
        final PrefsManager prefsManager = new PrefsManager(this);
        new AlertDialog.Builder(this)
                .setMessage(R.string.message_confirm_edit_mode)
                .setPositiveButton(R.string.lang_confirm, (dialog, id) -> saveDisplay(prefsManager, dialog, id))
                .setNegativeButton(R.string.lang_cancel, (dialog, id) -> onSaveCancelled(dialog, id))
                .show();
    }

    private static void onSaveCancelled(
            @SuppressWarnings("unused") @NonNull final DialogInterface dialog,
            @SuppressWarnings("unused") int id
    ) {
        // NOP
    }

    /**
     * Runs on confirmation: it serializes the editor's objects, sends them with the user id and
     * the committed colour in a single request, and blocks the screen with a progress dialog until
     * the request ends.
     */
    private void saveDisplay(@NonNull final PrefsManager prefsManager,
                             @SuppressWarnings("unused") @NonNull final DialogInterface dialog,
                             @SuppressWarnings("unused") int id) {
        // Object positions are updated before the JSON is built, so the request is sent with the
        // updated positions.
        displayEditor.updateObjectsPosition();
        displayEditor.jsonRepresentation();

        // Display progress dialog
        final ProgressDialog progressDialog = MyApplication.defaultProgressDialog(this);
        progressDialog.show();

        // Call doSaveUserDisplay()
        final Call<DisplayDetail> call = apiService.doSaveUserDisplay(
                prefsManager.getUserId(), displayEditor.jsonRepresentation(), backgroundColor
        );

        // The request is asynchronous; both callbacks return at once if the activity is already
        // finishing, so they never touch a dialog or a closing screen.
        call.enqueue(new Callback<DisplayDetail>() {
            @Override
            public void onResponse(Call<DisplayDetail> call, Response<DisplayDetail> response) {
                if (isFinishing()) {
                    return;
                }

                // Close progress dialog
                progressDialog.hide();
                progressDialog.dismiss();

                // The editor closes only when the error handler returns false for this response;
                // otherwise it stays open with the user's edits intact.
                if (!ErrorHandler.handleErrorBody(
                        DisplayEditActivity.this,
                        response.errorBody(),
                        response.code()
                )) {
                    // Leave the editor after saving
                    finish();
                }
            }

            @Override
            public void onFailure(Call<DisplayDetail> call, Throwable t) {
                if (isFinishing()) {
                    return;
                }

                // Close progress dialog
                progressDialog.hide();
                progressDialog.dismiss();

                // A network failure leaves the editor open, so the user can try to save again.
                ErrorHandler.handleThrowableError(DisplayEditActivity.this, t);
            }
        });
    }


    @OnClick(R.id.btnCard)
    void onClickCard() {
        /**********  | START | Firebase analytics event  | START | **********/
        final Bundle cardButtonEvent = new Bundle();
        cardButtonEvent.putString("ItemID", "card_button");
        cardButtonEvent.putString("Registration", "afterReg");
        cardButtonEvent.putString("Device", "Android");

        firebaseAnalytics.logEvent("display_card_button", cardButtonEvent);
        facebookLogger.logEvent("display_card_button", cardButtonEvent);
        /**********  | END | Firebase analytics event  | END | **********/

        Intent intent = new Intent(this, DisplayEditCardListActivity.class);
        // The card list gets the current background colour, so its cards can be shown against it.
        intent.putExtra("DISPLAY_BGCOLOR", backgroundColor);
        // All three picker screens use request code 1, so onActivityResult handles their results
        // the same way.
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.btnImage)
    void onClickImage() {
        /**********  | START | Firebase analytics event  | START | **********/
        final Bundle imageButtonEvent = new Bundle();
        imageButtonEvent.putString("ItemID", "image_button");
        imageButtonEvent.putString("Registration", "afterReg");
        imageButtonEvent.putString("Device", "Android");

        firebaseAnalytics.logEvent("display_image_button", imageButtonEvent);
        facebookLogger.logEvent("display_image_button", imageButtonEvent);
        /**********  | END | Firebase analytics event  | END | **********/

        Intent intent = new Intent(this, DisplayEditImageListActivity.class);
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.btnObject)
    void onClickObject() {
        /**********  | START | Firebase analytics event  | START | **********/
        final Bundle objectButtonEvent = new Bundle();
        objectButtonEvent.putString("ItemID", "sticker_button");
        objectButtonEvent.putString("Registration", "afterReg");
        objectButtonEvent.putString("Device", "Android");

        firebaseAnalytics.logEvent("display_sticker_button", objectButtonEvent);
        facebookLogger.logEvent("display_sticker_button", objectButtonEvent);
        /**********  | END | Firebase analytics event  | END | **********/

        Intent intent = new Intent(this, DisplayEditObjectListActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker, or one that returns any other result code, adds nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Only request code 1, used by every picker launch here, is handled.
        switch (requestCode) {
            case 1:
                if (data == null) {
                    return;
                }

                if (data.getExtras() != null) {
                    Bundle extras = data.getExtras();
                    Objects.requireNonNull(extras);
                    // A picker can return a single object, a list of objects, or both; each one
                    // found is added to the editor in order.
                    UserDisplayObject displayObject = extras.getParcelable("DISPLAY_OBJECT");
                    if (displayObject != null) {
                        displayEditor.add(displayObject);
                    }

                    extras = data.getExtras();
                    Objects.requireNonNull(extras);
                    ArrayList<UserDisplayObject> objects = extras.getParcelableArrayList("DISPLAY_NEW_OBJECT_LIST");
                    if (objects != null) {
                        for (UserDisplayObject object : objects) {
                            displayEditor.add(object);
                        }
                    }
                }
        }
    }

    /**
     * Handles every touch on the object frame; it always returns true, so the frame keeps getting
     * the rest of each gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener frameTouchListener = new View.OnTouchListener() {
        // Last tracked touch point in frame coordinates; move events translate the view by the
        // difference from it.
        private float lastX, lastY;
        // Id of the pointer whose motion drives dragging; INVALID_POINTER_ID means no drag is
        // being tracked.
        private int activePointerId = MotionEvent.INVALID_POINTER_ID;

        @Override
        public boolean onTouch(final View view, @NonNull final MotionEvent event) {
            // Both detectors see every event before the handling below, so pinch and twist act on
            // the same touchedView that the drag uses.
            if (scaleDetector != null) {
                scaleDetector.onTouchEvent(event);
            }

            if (rotationDetector != null) {
                rotationDetector.onTouchEvent(event);
            }

            // The raw action carries the pointer index shifted by ACTION_POINTER_INDEX_SHIFT, so
            // the "+ 256" form matches a second finger (index 1) going down. The tracked point is
            // reset to the two-finger midpoint so the drag does not jump.
            if (event.getAction() == MotionEvent.ACTION_POINTER_DOWN
                    || event.getAction() == MotionEvent.ACTION_POINTER_DOWN + 256
                    || event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
                lastX = getTouchX(0, event);
                lastY = getTouchY(0, event);
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // On ACTION_DOWN there is one pointer, so this index is 0.
                final int pointerIndex = event.getActionIndex();

                // A copy is reversed so the topmost view is tested first. Every view's touched
                // flag is cleared, including those below the chosen one, so no flag carries over
                // to the next touch.
                final List<View> childViews = new ArrayList<>(displayEditor.getViews());
                // Topmost views first
                Collections.reverse(childViews);
                touchedView = null;
                for (View childView : childViews) {
                    final TouchTrackingImageView imageView = (TouchTrackingImageView) childView;
                    if (touchedView == null && imageView.isTouched()) {
                        touchedView = imageView;
                    }
                    imageView.setTouched(false);
                }

                if (touchedView != null) {
                    // The chosen object is moved to the end of the frame's children, of
                    // displayObjects and of the manager's view list, so stacking order and list
                    // order stay equal for later hit tests and for saving.
                    frameLayoutObjectDisplay.bringChildToFront(touchedView);
                    UserDisplayObject touchedObject = (UserDisplayObject) touchedView.getTag();
                    displayObjects.remove(touchedObject);
                    displayObjects.add(touchedObject);
                    displayEditor.getViews().remove(touchedView);
                    displayEditor.getViews().add(touchedView);

                    // Pinch scaling starts from the object's stored scale, not from the previous
                    // object's.
                    objectScale = touchedObject.getScale();
                    objectRotation = 0;

                    // The drag origin and pointer id are set only when an object was hit, so
                    // touches on empty space never start a drag.
                    lastX = getTouchX(pointerIndex, event);
                    lastY = getTouchY(pointerIndex, event);
                    activePointerId = event.getPointerId(pointerIndex);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The tracked pointer's index is looked up on each move because indexes can change
                // as fingers go down and up; a negative index means it is gone and the move is
                // ignored.
                if (touchedView != null && activePointerId != MotionEvent.INVALID_POINTER_ID) {
                    int pointerIndex = event.findPointerIndex(activePointerId);
                    if (pointerIndex >= 0) {
                        // Zero duration applies the translation at once. Example: with last point
                        // x=100 and new point x=130, the view moves 30 pixels right.
                        touchedView.animate()
                                .translationXBy(getTouchX(pointerIndex, event) - lastX)
                                .translationYBy(getTouchY(pointerIndex, event) - lastY)
                                .setDuration(0)
                                .start();

                        lastX = getTouchX(pointerIndex, event);
                        lastY = getTouchY(pointerIndex, event);
                        // While dragging, the tool buttons give way to the trash button.
                        setViewsVisibility(viewsHiddenWhenDragging, View.INVISIBLE);
                        btnTrash.setVisibility(View.VISIBLE);

                        // Over the trash the object fades to 0.2 alpha and the trash shows its
                        // active icon, as a preview of what releasing will do.
                        touchedView.setAlpha(isPointOverTrash(lastX, lastY) ? 0.2f : 1f);
                        btnTrash.setImageResource(isPointOverTrash(lastX, lastY) ?
                                R.drawable.display_edit_button_delete_on : R.drawable.display_edit_button_delete);
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // The buttons are restored and the trash hidden on each release, even when no
                // object was dragged.
                setViewsVisibility(viewsHiddenWhenDragging, View.VISIBLE);
                btnTrash.setVisibility(View.INVISIBLE);

                view.performClick();

                // The trash test uses the last tracked point, the one from the final move, not the
                // release point.
                if (touchedView != null && isPointOverTrash(lastX, lastY)) {
                    // The drag is ending, check if the finger is over the recycle bin icon
                    // if it is, remove the view and its object from the editor
                    frameLayoutObjectDisplay.removeView(touchedView);
                    displayEditor.remove((UserDisplayObject) touchedView.getTag());
                    hasUnsavedChanges = true;
                } else if (touchedView != null) {
                    // A released object keeps its new scale. Its rotation is lowered by the last
                    // detector angle, the same total amount the view was turned during the
                    // gesture: if the angle ended at 30, the view turned by -30 and the stored
                    // rotation drops by 30.
                    UserDisplayObject touchedObject = (UserDisplayObject) touchedView.getTag();
                    touchedObject.setScale(objectScale);
                    touchedObject.setRotate(touchedObject.getRotate() - objectRotation);
                }

                // Drag state is cleared on each release or cancel, so the next ACTION_DOWN starts
                // from nothing.
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                touchedView = null;
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                touchedView = null;
            } else if (event.getAction() == MotionEvent.ACTION_POINTER_UP
                    || event.getAction() == MotionEvent.ACTION_POINTER_UP + 256
                    || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                if (activePointerId != MotionEvent.INVALID_POINTER_ID) {
                    // Index of the finger going up, read from the index bits of the action.
                    final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    int pointerId = -1;
                    if (event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        pointerId = event.getPointerId(0);
                    } else if (event.getAction() == MotionEvent.ACTION_POINTER_UP + 256) {
                        pointerId = event.getPointerId(1);
                    } else if (event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        pointerId = event.getPointerId(pointerIndex);
                    }
                    // Continue tracking with the pointer that is still down
                    if (pointerIndex == 0) {
                        // If finger 0 lifted, tracking moves to finger 1; for any other index it
                        // moves to finger 0, and the new point is read directly so the next move's
                        // delta starts from where that finger is.
                        lastX = event.getX(1);
                        lastY = event.getY(1);
                        activePointerId = event.getPointerId(1);
                    } else {
                        lastX = event.getX(0);
                        lastY = event.getY(0);
                        activePointerId = event.getPointerId(0);
                    }

                }
            }
            return true;
        }

        private float getTouchX(final int actionIndex, @NonNull final MotionEvent motionEvent) {
            // With one pointer the given pointer is used; with more, the average of the first two
            // is used, so a two-finger drag follows their midpoint. Example: x=100 and x=300 give
            // 200.
            return motionEvent.getPointerCount() == 1 ? motionEvent.getX(actionIndex) : (motionEvent.getX(0) + motionEvent.getX(1)) / 2;
        }

        private float getTouchY(final int actionIndex, @NonNull final MotionEvent motionEvent) {
            return motionEvent.getPointerCount() == 1 ? motionEvent.getY(actionIndex) : (motionEvent.getY(0) + motionEvent.getY(1)) / 2;
        }

        // Hit-tests a point against the trash button's hit rectangle; casting to int drops the
        // fractional part of the coordinates.
        private boolean isPointOverTrash(final float x, final float y) {
            Rect hitTestRectangle = new Rect();
            btnTrash.getHitRect(hitTestRectangle);
            return hitTestRectangle.contains((int) x, (int) y);
        }
    };

    /**
     * Pinch callback that damps and clamps the scale and applies it to the touched view.
     */
    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            final float dampeningFactor = 0.7f;
            // The damping keeps 70% of the detector's change. Example: a detector factor of 1.2
            // gives 1 + 0.2 × 0.7 = 1.14.
            float factor = 1.0f + (detector.getScaleFactor() - 1.0f) * dampeningFactor;
            // The scale builds up across callbacks and is then held between 0.1 and 2.0; for
            // example 1.9 × 1.14 = 2.166 is clamped to 2.0.
            objectScale *= factor;
            objectScale = Math.max(0.1f, objectScale); // prevent our view from becoming too small //
            objectScale = Math.min(2.0f, objectScale); // prevent our view from becoming too large //

            if (touchedView != null) {
                touchedView.animate()
                        .scaleY(objectScale)
                        .scaleX(objectScale)
                        .setDuration(0)
                        .start();
            }

            return true;
        }
    }

    private final RotationDetector.RotationListener rotationListener = new RotationDetector.RotationListener() {
        @Override
        public void OnRotation(final RotationDetector rotationDetector) {
            // Rotates the view by the change in angle since the last callback, with the sign
            // reversed: going from 10 to 25 turns the view by -15. Storing the new angle makes the
            // next delta relative to it.
            final float angle = rotationDetector.getAngle();
            float rotateDegree = objectRotation - angle;
            objectRotation = angle;

            if (touchedView != null) {
                touchedView.animate()
                        .rotationBy(rotateDegree)
                        .setDuration(0)
                        .start();
            }
        }
    };

    /**
     * Applies one visibility value to every view in the list; used to swap the tool buttons and
     * the trash while dragging.
     */
    private void setViewsVisibility(@NonNull final List<View> viewsArray, int visibility) {
        for (View view : viewsArray) {
            view.setVisibility(visibility);
        }
    }
}
