/*
 * Describes one item placed on a user's display: either an image shown from a URL or a built-in
 * drawable chosen by objectId, together with its position, scale and rotation. Instances come from
 * Gson, from a Parcel, from the two static factories or from the three-argument constructor. The
 * factories and that constructor leave id at 0. The position, scale and rotation setters mark the
 * object dirty, and isDirty also reports true for any id below 1, so both changed items and items
 * without an id count as dirty. The dirty flag is not parceled.
 */
package com.talralix.pickit.network.retrofit2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.talralix.pickit.R;

public class UserDisplayObject implements Parcelable {

    // Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order must match the private Parcel constructor field for field. It differs
        // from the declaration order (objectId comes before cardId here), and only this order
        // matters. dirty is not written, so an unparceled copy starts clean unless its id is below
        // 1.
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(imageUrl);
        dest.writeFloat(xCoord);
        dest.writeFloat(yCoord);
        dest.writeFloat(scale);
        dest.writeFloat(rotate);
        dest.writeInt(objectId);
        dest.writeInt(cardId);
    }

    public static final Parcelable.Creator<UserDisplayObject> CREATOR = new Parcelable.Creator<UserDisplayObject>() {
        @Override
        public UserDisplayObject createFromParcel(final Parcel in) {
            return new UserDisplayObject(in);
        }

        @Override
        public UserDisplayObject[] newArray(final int size) {
            return new UserDisplayObject[size];
        }
    };

    /**
     * Private so that only CREATOR rebuilds objects this way; it reads the fields in the order
     * writeToParcel wrote them.
     */
    private UserDisplayObject(final Parcel in) {
        id = in.readInt();
        type = in.readString();
        imageUrl = in.readString();
        xCoord = in.readFloat();
        yCoord = in.readFloat();
        scale = in.readFloat();
        rotate = in.readFloat();
        objectId = in.readInt();
        cardId = in.readInt();
    }

    @SerializedName("ID")
    int id;

    @SerializedName("CARD_ID")
    int cardId;

    @SerializedName("OBJECT_ID")
    int objectId;

    @SerializedName("OBJECT_TYPE")
    String type;

    /**
     * These initializers run in every constructor, so an object built by a factory starts with an
     * empty URL, position 0,0, scale 1 and no rotation.
     */
    @SerializedName("IMAGE_URL")
    String imageUrl = "";

    @SerializedName("X_COORD")
    float xCoord = 0;

    @SerializedName("Y_COORD")
    float yCoord = 0;

    @SerializedName("SCALE")
    float scale = 1;

    @SerializedName("ROTATE")
    float rotate = 0;

    /**
     * Set by the four transform setters; this class never clears or parcels it.
     */
    private boolean dirty;

    /**
     * Used only by the static factories, which fill in the type and one identifying field.
     */
    private UserDisplayObject() {
        // do nothing
    }

    /**
     * Image item: type "IMG" with the given URL. id stays 0, so isDirty reports true.
     */
    public static UserDisplayObject createTypeImage(String url){
        UserDisplayObject obj = new UserDisplayObject();
        obj.type = "IMG";
        obj.imageUrl = url;
        return obj;
    }

    /**
     * Built-in item: the argument goes into objectId, not id, and selects the drawable through
     * getObjectDrawble. id stays 0.
     */
    public static UserDisplayObject createTypeObject(int id) {
        UserDisplayObject obj = new UserDisplayObject();
        obj.type = "OBJECT";
        obj.objectId = id;
        return obj;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    // objectId starts at 1, but we need an index, so we do -1.
    public int getObjectDrawble() {
        // objectId 3 gives index 2 and the third drawable. objectId 0 or 15 falls outside 0..13
        // and returns drawables[0] instead of throwing.
        int index = objectId - 1;
        if (index >= 0 && index < drawables.length) {
            return drawables[index];
        } else {
            return drawables[0];
        }
    }

    public float getRotate() {
        return rotate;
    }

    public float getScale() {
        return scale;
    }

    public String getType() {
        return type;
    }

    public float getxCoord() {
        return xCoord;
    }

    public float getyCoord() {
        return yCoord;
    }

    public boolean isDirty() {
        // Any id below 1, including the 0 left by the factories and the three-argument
        // constructor, counts as dirty whatever the flag says.
        if (id < 1) { return true; }
        return dirty; }

    public void setRotate(float rotate) {
        // Each setter marks the object dirty even when the new value equals the old one.
        dirty = true;
        this.rotate = rotate;
    }

    public void setScale(float scale) {
        dirty = true;
        this.scale = scale;
    }

    public void setxCoord(float xCoord) {
        dirty = true;
        this.xCoord = xCoord;
    }

    public void setyCoord(float yCoord) {
        dirty = true;
        this.yCoord = yCoord;
    }

    /**
     * Fourteen full-size drawables indexed by objectId - 1. thumbnails holds the matching
     * thumbnails at the same indexes, so both arrays must be extended together and in the same
     * order.
     */
    public static final int[] drawables =   {
            R.drawable.display_object_01_onepick_original,
            R.drawable.display_object_02_like_original,
            R.drawable.display_object_03_bias_original,
            R.drawable.display_object_04_light_original,
            R.drawable.display_object_05_heart_original,
            R.drawable.display_object_06_luvya_original,
            R.drawable.display_object_07_heartx3_original,
            R.drawable.display_object_08_everglow_hologram_original,
            R.drawable.display_object_09_kimjaehwan_hologram_original,
            R.drawable.display_object_10_love_original,
            R.drawable.display_object_11_everglow_slogan_original,
            R.drawable.display_object_12_kimjaehwan_slogan_original,
            R.drawable.display_object_13_notebook_original,
            R.drawable.display_object_14_pickit_original
    };

    public static final int[] thumbnails =   {
            R.drawable.display_object_01_onepick_thumbnail,
            R.drawable.display_object_02_like_thumbnail,
            R.drawable.display_object_03_bias_thumbnail,
            R.drawable.display_object_04_light_thumbnail,
            R.drawable.display_object_05_heart_thumbnail,
            R.drawable.display_object_06_luvya_thumbnail,
            R.drawable.display_object_07_heartx3_thumbnail,
            R.drawable.display_object_08_everglow_hologram_thumbnail,
            R.drawable.display_object_09_kimjaehwan_hologram_thumbnail,
            R.drawable.display_object_10_love_thumbnail,
            R.drawable.display_object_11_everglow_slogan_thumbnail,
            R.drawable.display_object_12_kimjaehwan_slogan_thumbnail,
            R.drawable.display_object_13_notebook_thumbnail,
            R.drawable.display_object_14_pickit_thumbnail
    };

    /**
     * Sets the type, URL and card id with the default transform; the explicit resets repeat the
     * field initializers. id and objectId stay 0.
     */
    public UserDisplayObject(String type, String imageUrl, int cardId) {
        this.type = type;
        this.imageUrl = imageUrl;
        this.cardId = cardId;
        xCoord = 0;
        yCoord = 0;
        scale = 1;
        rotate = 0;
    }
}
