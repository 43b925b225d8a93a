/*
 * Home reply with packs and page items. Gson binds "packs" and "pages", and each list is null when
 * its key is absent.
 */
package app.network.response;

import com.google.gson.annotations.SerializedName;
import com.talralix.pickit.network.retrofit2.model.PackModel;

import java.util.ArrayList;

public class HomeResponse {

    @SerializedName("packs")
    ArrayList<PackModel> packs;
    @SerializedName("pages")
    ArrayList<PageItem> pages;

    public HomeResponse() {
    }

    public ArrayList<PackModel> getPacks() {
        return this.packs;
    }

    public ArrayList<PageItem> getPages() {
        return this.pages;
    }
}
