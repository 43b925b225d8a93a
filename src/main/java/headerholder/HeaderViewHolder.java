/*
 * Looks up the header's search field once, when the holder is created, so every later bind reuses
 * the same EditText.
 */
package headerholder;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;

/**
 * Search header of UserFollowAdapter (header_user_follow).
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

    private final EditText editSearch;

    public HeaderViewHolder(View view) {
        super(view);
        // Null when the header layout has no view with id editSearch.
        editSearch = view.findViewById(R.id.editSearch);
    }

    public EditText getEditSearch() {
        return editSearch;
    }
}
