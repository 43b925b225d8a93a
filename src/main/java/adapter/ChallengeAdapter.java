/*
 * Binds a caller-owned list of challenges to rows of item_challenge and forwards button taps to a
 * ChallengeListener, keeping no state beyond the context, list and listener passed in. Each bind
 * reads challenges.get(position), fills in the name, reward and progress, then uses getStatus() to
 * pick which status control is visible.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talralix.pickit.R;
import com.talralix.pickit.network.retrofit2.model.ChallengeModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One row per challenge with its name, progress and coin reward. A started challenge offers a
 * shortcut to where it is done, a complete one a claim button, and a claimed one a done label.
 */
public class ChallengeAdapter extends RecyclerView.Adapter<ChallengeAdapter.ChallengeViewHolder> {

    /**
     * Implemented by the screen that holds the list; the adapter only forwards taps to it and
     * never changes a challenge itself.
     */
    public interface ChallengeListener {
        void callbackChallengeShortcut(ChallengeModel challenge);

        /**
         * Receives the challenge's CHALLENGE_ACTIVE_ID, which the claim request takes.
         */
        void callbackClaimReward(int challengeId);
    }

    static class ChallengeViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewName;
        final TextView textViewReward;
        final ProgressBar progressBar;
        final TextView textViewProgress;
        final Button btnShortcut;
        final Button btnClaim;
        final TextView textViewDone;

        ChallengeViewHolder(View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewReward = itemView.findViewById(R.id.textViewReward);
            progressBar = itemView.findViewById(R.id.progressBar);
            textViewProgress = itemView.findViewById(R.id.textViewProgress);
            btnShortcut = itemView.findViewById(R.id.btnShortcut);
            btnClaim = itemView.findViewById(R.id.btnClaim);
            textViewDone = itemView.findViewById(R.id.textViewDone);
        }
    }

    private final Context context;
    private final ArrayList<ChallengeModel> challenges;
    private final ChallengeListener listener;

    public ChallengeAdapter(Context context, ArrayList<ChallengeModel> challenges, ChallengeListener listener) {
        this.context = context;
        this.challenges = challenges;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called to read it.
        return challenges != null ? challenges.size() : 0;
    }

    @Override
    public ChallengeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_challenge, parent, false);
        return new ChallengeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChallengeViewHolder holder, int position) {
        ChallengeModel challenge = challenges.get(position);

        holder.textViewName.setText(challenge.getName());
        // The reward number is turned into a string and placed in the fmt_coinshop_coins format.
        holder.textViewReward.setText(context.getString(R.string.fmt_coinshop_coins, String.valueOf(challenge.getCoinReward())));
        // PROGRESS is a percentage.
        holder.progressBar.setProgress(challenge.getProgress());
        // Shows the same value as text, e.g. 75 gives "75%"; the default locale decides the
        // digits.
        holder.textViewProgress.setText(String.format(Locale.getDefault(), "%d%%", challenge.getProgress()));

        // All three controls are set on every bind because a recycled row keeps the visibility it
        // had for the challenge it showed before; a status that matches none of the three hides
        // all of them.
        int status = challenge.getStatus();
        holder.btnShortcut.setVisibility(status == ChallengeModel.STATUS_STARTED ? View.VISIBLE : View.GONE);
        holder.btnClaim.setVisibility(status == ChallengeModel.STATUS_COMPLETE ? View.VISIBLE : View.GONE);
        holder.textViewDone.setVisibility(status == ChallengeModel.STATUS_CLAIMED ? View.VISIBLE : View.GONE);

        // Listeners are replaced on each bind and capture this bind's challenge, so a recycled row
        // never reports the challenge it showed earlier.
        holder.btnShortcut.setOnClickListener(v -> listener.callbackChallengeShortcut(challenge));
        holder.btnClaim.setOnClickListener(v -> listener.callbackClaimReward(challenge.getChallengeActiveId()));
    }
}
