/*
 * Turns a scheduled job's string extras into navigation. onStartJob reads the command and id from
 * the job extras and passes them to handleCommand, which opens either the trade history screen or
 * the pack screen with the parsed id. The work finishes inside the call, so the job reports
 * nothing pending and asks for no retry.
 */
package com.talralix.pickit.service;

import android.content.Intent;
import android.text.TextUtils;

import com.firebase.jobdispatcher.JobService;
import com.talralix.pickit.card.CardTradeHistoryActivity;
import com.talralix.pickit.pack.PackActivity;

import com.firebase.jobdispatcher.JobParameters;

public class FcmJobService extends JobService {

    private void handleCommand(String commandName, String id) {
        // An empty or null id becomes 0, so the opened screen receives 0 as its id extra;
        // otherwise the decimal string is parsed, e.g. "42" gives 42.
        int targetId = TextUtils.isEmpty(id) ? 0 : Integer.valueOf(id);

        switch (commandName) {
            case "CARD_SOLDOUT":
                Intent intent = new Intent(this, CardTradeHistoryActivity.class);
                intent.putExtra("TRADE_HISTORY_ID", targetId);
                // NEW_TASK is needed because the activity is started from a service context, not
                // from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                break;

            case "PACK_VIEW":
                Intent packIntent = new Intent(this, PackActivity.class);
                packIntent.putExtra("PACK_ID", targetId);
                packIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                packIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(packIntent);

                break;

            // Unknown commands are ignored and open nothing.
            default:
                break;
        }

    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // Returning false tells the dispatcher the job finished within this call; startActivity
        // does not wait for the screen to open.
        boolean ret = false;

        if (jobParameters == null)
            return false;

        if (jobParameters.getExtras() != null) {
            String cmd = jobParameters.getExtras().getString("DATA_CMD");
            String id = jobParameters.getExtras().getString("DATA_ID");
            String msg = jobParameters.getExtras().getString("MESSAGE");

            // Without a command there is nothing to open, so the job ends without calling
            // handleCommand.
            if (TextUtils.isEmpty(cmd)) {
                return ret;
            }

            handleCommand(cmd, id);
        }

        return ret;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // False means a stopped job is not rescheduled.
        return false;
    }
}
