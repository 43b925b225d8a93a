/*
 * Page entry in the home reply, bound by Gson to lower-case keys: text fields, a cover, a link,
 * and optional artist and pack ids.
 */
package app.network.response;

import com.google.gson.annotations.SerializedName;

public class PageItem {

    @SerializedName("content")
    String content;
    @SerializedName("subtitle")
    String subtitle;
    /**
     * artistId and packId are boxed, so a missing id is null and can be told apart from 0. The int
     * id below instead defaults to 0.
     */
    @SerializedName("artist_id")
    Integer artistId;
    @SerializedName("pack_id")
    Integer packId;
    @SerializedName("title")
    String title;
    @SerializedName("cover")
    String cover;
    @SerializedName("id")
    int id;
    @SerializedName("link")
    String link;

    public PageItem() {
    }

    /**
     * The getter keeps the underscore spelling of the JSON key.
     */
    public Integer getArtist_id() {
        return this.artistId;
    }

    public String getContent() {
        return this.content;
    }

    public String getCover() {
        return this.cover;
    }

    public int getId() {
        return this.id;
    }

    public String getLink() {
        return this.link;
    }

    public Integer getPackId() {
        return this.packId;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTitle() {
        return this.title;
    }
}
