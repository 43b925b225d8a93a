package editor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talralix.pickit.main.display.adapter.DisplayEditBackgroundColorAdapter;
import com.talralix.pickit.network.retrofit2.model.UserDisplayObject;

import app.misc.TouchTrackingImageView;

import java.util.ArrayList;

/**
 * Draws the objects of a display into a frame, one TouchTrackingImageView per object, and writes
 * the views' placement back into the objects.
 *
 * X_COORD and Y_COORD are the offset of the object's centre from the frame's centre, as fractions
 * of the frame's width and height: 0,0 is the middle (where new objects appear) and 0.5 the right
 * or bottom edge. Each view is a square whose side is a fixed share of the frame's width, turned by
 * ROTATE degrees (clockwise) and scaled by SCALE about its centre. The frame has no size until it
 * is laid out, so views are placed at the frame's first layout and moved along when its size
 * changes.
 */
public class DisplayObjectManager {

    /**
     * Side of an unscaled object as a share of the frame's width.
     */
    private static final float OBJECT_SIZE_RATIO = 0.4f;

    private final Context context;
    private final FrameLayout frameLayout;
    /**
     * The caller's own list: reordering it outside this class changes the saved order.
     */
    private final ArrayList<UserDisplayObject> objects;
    private final ArrayList<View> views = new ArrayList<>();

    /**
     * Frame size the views were last placed for; 0 until the frame has been laid out.
     */
    private int placedWidth;
    private int placedHeight;

    public DisplayObjectManager(Context context, FrameLayout frameLayout, ArrayList<UserDisplayObject> objects) {
        this.context = context;
        this.frameLayout = frameLayout;
        this.objects = objects != null ? objects : new ArrayList<>();
        // A frame that is already laid out (a reload, or objects added later) is used at once.
        placedWidth = frameLayout.getWidth();
        placedHeight = frameLayout.getHeight();

        frameLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right - left != placedWidth || bottom - top != placedHeight) {
                // Views are resized after this layout pass, not during it.
                frameLayout.post(this::fitViewsToFrame);
            }
        });
    }

    /**
     * Adds a view for every object to the frame, in list order, so the last object is on top.
     */
    public void inflate() {
        for (UserDisplayObject object : objects) {
            addView(object);
        }
    }

    /**
     * Live list of the views in object order; callers may reorder it.
     */
    public ArrayList<View> getViews() {
        return views;
    }

    /**
     * Appends the object and draws it on top of the others.
     */
    public void add(UserDisplayObject object) {
        objects.add(object);
        addView(object);
    }

    /**
     * Drops the object and its view.
     */
    public void remove(UserDisplayObject object) {
        objects.remove(object);
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).getTag() == object) {
                frameLayout.removeView(views.remove(i));
            }
        }
    }

    /**
     * Writes each view's position, scale and rotation back into its object. Positions stay as they
     * are while the frame has not been laid out.
     */
    public void updateObjectsPosition() {
        for (View view : views) {
            UserDisplayObject object = (UserDisplayObject) view.getTag();
            if (placedWidth > 0 && placedHeight > 0) {
                object.setxCoord(view.getTranslationX() / placedWidth);
                object.setyCoord(view.getTranslationY() / placedHeight);
            }
            object.setScale(view.getScaleX());
            object.setRotate(view.getRotation());
        }
    }

    /**
     * The objects as a JSON array, with the JSON names of UserDisplayObject only.
     */
    public String jsonRepresentation() {
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return f.getAnnotation(SerializedName.class) == null;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();
        return gson.toJson(objects);
    }

    /**
     * Fills the view with a top-to-bottom gradient of the colour, darkening towards the bottom.
     * colorCode is one of the editor's colour names (DisplayEditBackgroundColorAdapter's, any
     * case) or a hex code "RRGGBB" or "AARRGGBB", with or without "#".
     *
     * @throws NumberFormatException when colorCode is neither
     */
    public void setGradientBackground(View view, String colorCode) {
        int color = parseColor(colorCode);
        int darker = Color.argb(Color.alpha(color),
                (int) (Color.red(color) * 0.6f),
                (int) (Color.green(color) * 0.6f),
                (int) (Color.blue(color) * 0.6f));
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, darker});
        view.setBackground(gradient);
    }

    private int parseColor(String colorCode) {
        if (colorCode == null) {
            throw new NumberFormatException("No colour");
        }
        int index = DisplayEditBackgroundColorAdapter.indexOfColorCode(colorCode);
        if (index >= 0) {
            return ContextCompat.getColor(context, DisplayEditBackgroundColorAdapter.colorResIds[index]);
        }
        String hex = colorCode.startsWith("#") ? colorCode.substring(1) : colorCode;
        if (hex.length() == 6) {
            return (int) (0xFF000000L | Long.parseLong(hex, 16));
        } else if (hex.length() == 8) {
            return (int) Long.parseLong(hex, 16);
        }
        throw new NumberFormatException("Not a colour: " + colorCode);
    }

    private void addView(UserDisplayObject object) {
        TouchTrackingImageView imageView = new TouchTrackingImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setTag(object);

        if ("OBJECT".equals(object.getType())) {
            imageView.setImageResource(object.getObjectDrawble());
        } else {
            // "IMG" and "CARD" are pictures on the server.
            Glide.with(context)
                    .load(object.getImageUrl())
                    .into(imageView);
        }

        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                objectSize(placedWidth), objectSize(placedWidth), Gravity.CENTER));
        imageView.setScaleX(object.getScale());
        imageView.setScaleY(object.getScale());
        imageView.setRotation(object.getRotate());
        imageView.setTranslationX(object.getxCoord() * placedWidth);
        imageView.setTranslationY(object.getyCoord() * placedHeight);

        views.add(imageView);
        frameLayout.addView(imageView);
    }

    /**
     * Sizes every view for the frame's current size and moves it by the same proportion, so
     * unsaved moves survive a size change. Views placed before the first layout get their
     * position from their object here.
     */
    private void fitViewsToFrame() {
        int width = frameLayout.getWidth();
        int height = frameLayout.getHeight();
        if (width == placedWidth && height == placedHeight) {
            return;
        }

        for (View view : views) {
            view.setLayoutParams(new FrameLayout.LayoutParams(
                    objectSize(width), objectSize(width), Gravity.CENTER));
            if (placedWidth > 0 && placedHeight > 0) {
                view.setTranslationX(view.getTranslationX() * width / placedWidth);
                view.setTranslationY(view.getTranslationY() * height / placedHeight);
            } else {
                UserDisplayObject object = (UserDisplayObject) view.getTag();
                view.setTranslationX(object.getxCoord() * width);
                view.setTranslationY(object.getyCoord() * height);
            }
        }
        placedWidth = width;
        placedHeight = height;
    }

    /**
     * Side of an unscaled object in pixels; wrap-size while the frame has no width yet.
     */
    private static int objectSize(int frameWidth) {
        return frameWidth > 0 ? (int) (frameWidth * OBJECT_SIZE_RATIO) : FrameLayout.LayoutParams.WRAP_CONTENT;
    }
}
