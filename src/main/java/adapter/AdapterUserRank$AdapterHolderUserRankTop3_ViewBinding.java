/*
 * Connects the views of one inflated top-three row to the fields of an
 * AdapterUserRank.AdapterHolderUserRankTop3 holder, then disconnects them later. The constructor
 * looks up fifteen views by resource id in the given source view and stores them in the holder: a
 * layout, name, message, score and picture view for each of the three slots. unbind reverses this
 * by nulling the same fields. The binding keeps the holder until unbind, which may run only once.
 */
package adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.Utils;

  public class AdapterUserRank$AdapterHolderUserRankTop3_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can reach the holder's fields. unbind sets it to null, which is how a second
     * call is detected.
     */
    private AdapterUserRank.AdapterHolderUserRankTop3 holder;

    public AdapterUserRank$AdapterHolderUserRankTop3_ViewBinding(AdapterUserRank.AdapterHolderUserRankTop3 holder, View source) {
      this.holder = holder;

      // ButterKnife's findRequiredView throws an IllegalStateException if the id is absent from
      // source, and the quoted text names the field in that error. The AsType variants also cast
      // the found view to the given class.
      holder.layoutRank1 = Utils.findRequiredView(source, R.id.layoutRank1, "field 'layoutRank1'");
      holder.textViewName1 = Utils.findRequiredViewAsType(source, R.id.textViewName1, "field 'textViewName1'", TextView.class);
      holder.textViewMessage1 = Utils.findRequiredViewAsType(source, R.id.textViewMessage1, "field 'textViewMessage1'", TextView.class);
      holder.textViewScore1 = Utils.findRequiredViewAsType(source, R.id.textViewScore1, "field 'textViewScore1'", TextView.class);
      holder.imageViewProfile1 = Utils.findRequiredViewAsType(source, R.id.imageViewProfile1, "field 'imageViewProfile1'", ImageView.class);
      holder.layoutRank2 = Utils.findRequiredView(source, R.id.layoutRank2, "field 'layoutRank2'");
      holder.textViewName2 = Utils.findRequiredViewAsType(source, R.id.textViewName2, "field 'textViewName2'", TextView.class);
      holder.textViewMessage2 = Utils.findRequiredViewAsType(source, R.id.textViewMessage2, "field 'textViewMessage2'", TextView.class);
      holder.textViewScore2 = Utils.findRequiredViewAsType(source, R.id.textViewScore2, "field 'textViewScore2'", TextView.class);
      holder.imageViewProfile2 = Utils.findRequiredViewAsType(source, R.id.imageViewProfile2, "field 'imageViewProfile2'", ImageView.class);
      holder.layoutRank3 = Utils.findRequiredView(source, R.id.layoutRank3, "field 'layoutRank3'");
      holder.textViewName3 = Utils.findRequiredViewAsType(source, R.id.textViewName3, "field 'textViewName3'", TextView.class);
      holder.textViewMessage3 = Utils.findRequiredViewAsType(source, R.id.textViewMessage3, "field 'textViewMessage3'", TextView.class);
      holder.textViewScore3 = Utils.findRequiredViewAsType(source, R.id.textViewScore3, "field 'textViewScore3'", TextView.class);
      holder.imageViewProfile3 = Utils.findRequiredViewAsType(source, R.id.imageViewProfile3, "field 'imageViewProfile3'", ImageView.class);
    }

    @Override
    public void unbind() {
      AdapterUserRank.AdapterHolderUserRankTop3 holder = this.holder;
      // A second unbind finds holder already null and fails here instead of silently doing
      // nothing.
      if (holder == null) throw new IllegalStateException("Bindings already cleared.");
      this.holder = null;

      // Nulling every bound field drops the holder's references to the views of this row.
      holder.layoutRank1 = null;
      holder.textViewName1 = null;
      holder.textViewMessage1 = null;
      holder.textViewScore1 = null;
      holder.imageViewProfile1 = null;
      holder.layoutRank2 = null;
      holder.textViewName2 = null;
      holder.textViewMessage2 = null;
      holder.textViewScore2 = null;
      holder.imageViewProfile2 = null;
      holder.layoutRank3 = null;
      holder.textViewName3 = null;
      holder.textViewMessage3 = null;
      holder.textViewScore3 = null;
      holder.imageViewProfile3 = null;
    }
  }
