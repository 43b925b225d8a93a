/*
 * Lists the user's challenges, shows how many are finished, and counts down the time left on the
 * first one. init fetches the list, rebuilds the RecyclerView adapter and calls updateProgress; it
 * runs from onCreate, from every onResume and again when a countdown ends. The adapter's listener
 * either opens a screen for a challenge's shortcut or claims its reward, blocking touches until
 * the reply, then installs the returned list and shows a reward dialog with a coin animation. The
 * challenges list, adapter and countDownTimer fields are shared by all these paths.
 */
package com.talralix.pickit.challenge;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.talralix.pickit.R;
import com.talralix.pickit.main.MainActivity;
import com.talralix.pickit.network.retrofit2.model.ChallengeModel;
import com.talralix.pickit.user.UserDisplayActivity;

import api.ApiClient;
import api.ChallengeApi;
import api.ErrorHandler;

import app.misc.FlutterChannelHandler;
import app.network.response.ChallengeResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

import adapter.ChallengeAdapter;

public class ChallengeActivity extends AppCompatActivity {

  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;

  @BindView(R.id.challengeProgressBar)
  ProgressBar challengeProgressBar;

  @BindView(R.id.challengeProgressBarText)
  TextView challengeProgressBarText;

  @BindView(R.id.timeRemainingTimerText)
  TextView timeRemainingTimerText;

  private ChallengeAdapter challengeAdapter;

  private ChallengeApi challengeApi = ApiClient.getClient().create(ChallengeApi.class);

  private ArrayList<ChallengeModel> challenges = new ArrayList<>();

  private CountDownTimer countDownTimer;

  /**
   * Callbacks the adapter invokes for a row's shortcut and reward buttons.
   */
  private ChallengeAdapter.ChallengeListener adapterListener = new ChallengeAdapter.ChallengeListener() {

    @Override
    public void callbackChallengeShortcut(ChallengeModel challenge) {
      getSupportFragmentManager().beginTransaction();
      int challengeType = challenge.getChallengeType();

      Intent intent = new Intent(getApplicationContext(), MainActivity.class);

      // Types 2, 5 and 6 open MainActivity on the trade tab, and type 4 opens the user screen for
      // the target. Type 1 and any other value open MainActivity with no tab extra; type 3 shows
      // the profile page through the Flutter channel and then still starts MainActivity.
      switch (challengeType) {
        case 1:
          break;
        case 2:
          intent.putExtra("tabBtnId", R.id.trade);
          break;
        case 3:
          FlutterChannelHandler.getInstance(ChallengeActivity.this).showProfilePage(challenge.getTargetId());
          break;
        case 4:
          intent = new Intent(getApplicationContext(), UserDisplayActivity.class);
          intent.putExtra("USER_ID", challenge.getTargetId());
          break;
        case 5:
          intent.putExtra("tabBtnId", R.id.trade);
          break;
        case 6:
          intent.putExtra("tabBtnId", R.id.trade);
          break;
      }

      startActivity(intent);
    }

    @Override
    public void callbackClaimReward(int challengeId) {
      // Blocks touches on the whole window while the claim is pending; both the reply and the
      // failure path restore them.
      lockScreen();
      challengeApi.doClaimReward(challengeId).enqueue(new Callback<ChallengeResponse>() {
        @Override
        public void onResponse(Call<ChallengeResponse> call, Response<ChallengeResponse> response) {
          unlockScreen();
          if (ErrorHandler.handleErrorBody(ChallengeActivity.this, response.errorBody(), response.code())) {
            return;
          }
          // The claim reply carries the full updated list, so the adapter is rebuilt from it;
          // updateProgress is not called, so the bar changes only when the reward dialog's button
          // is tapped.
          challenges = response.body().getChallenges();
          challengeAdapter = new ChallengeAdapter(ChallengeActivity.this, challenges, adapterListener);
          recyclerView.setAdapter(challengeAdapter);
          challengeAdapter.notifyDataSetChanged();
          showRewardDialog(response.body().getCoinsAdded());
        }

        @Override
        public void onFailure(Call<ChallengeResponse> call, Throwable t) {
          unlockScreen();
        }
      });
    }
  };

  /**
   * Called from onCreate and onResume, so opening the screen sends two requests, and again when
   * each countdown ends.
   */
  private void init() {

    challengeApi.doGetChallenges().enqueue(new Callback<ChallengeResponse>() {

      @Override
      public void onResponse(Call<ChallengeResponse> call, Response<ChallengeResponse> response) {
        if (ErrorHandler.handleErrorBody(ChallengeActivity.this, response.errorBody(), response.code())) {
          return;
        }
        challenges = response.body().getChallenges();
        challengeAdapter = new ChallengeAdapter(ChallengeActivity.this, challenges, adapterListener);
        recyclerView.setAdapter(challengeAdapter);

        updateProgress();
      }

      // On failure the previous list and countdown stay as they were.
      @Override
      public void onFailure(Call<ChallengeResponse> call, Throwable t) {

      }
    });
  }

  /**
   * FLAG_NOT_TOUCHABLE makes the window ignore every touch until it is cleared.
   */
  private void lockScreen() {
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
  }

  private void unlockScreen() {
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
  }

  /**
   * An empty list shows 0 / 0 and starts no countdown, nor does a load that ends after the screen
   * was left.
   */
  @SuppressLint("DefaultLocale")
  private void updateProgress() {
    // Any status above 0 counts as finished.
    int finishedChallengesCount = 0;
    for (ChallengeModel challenge: challenges) {
      if (challenge.getStatus() > 0) {
        finishedChallengesCount++;
      }
    }

    // Integer division floors the percentage, e.g. 1 of 3 finished gives 100 / 3 = 33.
    challengeProgressBar.setProgress(challenges.isEmpty() ? 0 : (finishedChallengesCount * 100) / challenges.size());
    challengeProgressBarText.setText(String.format("%d / %d", finishedChallengesCount, challenges.size()));

    // Only one countdown runs: a reload replaces the one started before.
    if (countDownTimer != null) countDownTimer.cancel();
    if (challenges.isEmpty() || isFinishing()) return;
    ChallengeModel challenge = challenges.get(0);
    // Seconds become milliseconds; the 1000L multiplier does the arithmetic in long.
    long millisInFuture = challenge.getAvailableSeconds() * 1000L;

    countDownTimer = new CountDownTimer(millisInFuture, 1000) {

      // Writes the remaining seconds back onto the shared model, truncated, e.g. 59,999 ms left
      // stores 59.
      public void onTick(long millisUntilFinished) {
        timeRemainingTimerText.setText(challenge.getTimeLeftString());
        challenge.setAvailableSeconds((int) millisUntilFinished/1000);
      }

      // When the first challenge's time runs out, the list is fetched again and a new countdown
      // starts.
      public void onFinish() {
        init();
      }
    }.start();
  }

  @OnClick(R.id.btnBack)
  void onClickClose() {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_challenge);
    ButterKnife.bind(this);
    init();
  }

  @Override
  protected void onResume() {
    super.onResume();
    init();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops the timer so it neither touches released views nor calls init after the screen is
    // gone.
    if (countDownTimer != null) countDownTimer.cancel();
  }

  private void playCoinAnimation() {
    // Drops listeners left from an earlier play so only one end handler runs.
    animationView.removeAllAnimatorListeners();
    animationView.setAnimation(R.raw.lottie_free_coin);
    animationView.setSpeed(1.0f);
    animationView.setVisibility(View.VISIBLE);
    animationView.playAnimation();
    animationView.setRepeatCount(0);
    animationView.addAnimatorListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {

      }

      @Override
      public void onAnimationEnd(Animator animator) {
        // Plays once, then hides the view.
        animationView.cancelAnimation();
        animationView.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationCancel(Animator animator) {

      }

      @Override
      public void onAnimationRepeat(Animator animator) {

      }
    });
  }

  /**
   * Reassigned from each new reward dialog before playCoinAnimation reads it.
   */
  LottieAnimationView animationView;
  public void showRewardDialog(int coinsAdded) {
    try {
      Dialog dialog = new Dialog(ChallengeActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
      dialog.setContentView(R.layout.dialog_challenge_reward);
      dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

      TextView tv = dialog.findViewById(R.id.challengeRewardMsg);
      // The layout text holds a literal 50 that is swapped for the real amount, e.g. coinsAdded
      // 120 turns every "50" in it into "120".
      tv.setText(tv.getText().toString().replace("50", Integer.toString(coinsAdded)));

      tv = dialog.findViewById(R.id.challengeRewardAmountBubble);
      tv.setText(tv.getText().toString().replace("50", Integer.toString(coinsAdded)));

      Button btn = dialog.findViewById(R.id.challengeRewardBtn);
      btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          int finishedChallengesCount = 0;
          for (ChallengeModel challenge: challenges) {
            if (challenge.getStatus() > 0) {
              finishedChallengesCount++;
            }
          }

          // Recomputes the bar from the list installed by the claim reply, like updateProgress but
          // without touching the countdown.
          challengeProgressBar.setProgress((finishedChallengesCount * 100) / challenges.size());
          challengeProgressBarText.setText(String.format("%d / %d", finishedChallengesCount, challenges.size()));

          dialog.dismiss();
        }
      });
      dialog.show();

      animationView = dialog.findViewById(R.id.animationView);
      playCoinAnimation();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
