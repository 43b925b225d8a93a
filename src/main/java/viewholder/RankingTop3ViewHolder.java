package viewholder;

import android.view.View;

/**
 * Row of one of the three top-ranked clans in the clan ranking (item_community_ranking_top3_list),
 * which holds the same views as a normal ranking row.
 */
public class RankingTop3ViewHolder extends RankingNormalViewHolder {

    public RankingTop3ViewHolder(View itemView) {
        super(itemView);
    }
}
