/*
 * Holds one entry under my_rank and a list under ranks.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/* 전체 유저 랭킹정보 */
public class RankResponse {
    @SerializedName("my_rank")
    RankEntry myRank;

    @SerializedName("ranks")
    List<RankEntry> ranks;

    public RankEntry getMyRank() {
        return myRank;
    }

    public List<RankEntry> getRanks() {
        // Absent ranks yields a fresh empty list, never null; myRank has no such guard.
        if(null==ranks) return new ArrayList<>();
        return ranks;
    }
}
