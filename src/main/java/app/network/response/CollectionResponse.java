/*
 * Gson-bound reply holding the pack models listed under "collections"; getCollections returns null
 * when the reply lacks that key.
 */
package app.network.response;

import com.google.gson.annotations.SerializedName;
import com.talralix.pickit.network.retrofit2.model.PackModel;

import java.util.ArrayList;

public class CollectionResponse {

    @SerializedName("collections")
    ArrayList<PackModel> collections;

    public CollectionResponse() {
    }

    public ArrayList<PackModel> getCollections() {
        return this.collections;
    }
}
