/*
 * Connects a ChallengeActivity's four bound views and its back button to views found under a root,
 * and releases them in unbind. The constructor assigns the recycler view, progress bar and two
 * text fields directly on the activity, which is why those fields are not private; the back button
 * gets a debounced listener that calls onClickClose. unbind nulls those fields and the listener
 * and throws if the binding was already cleared.
 */
package com.talralix.pickit.challenge;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.talralix.pickit.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class ChallengeActivity_ViewBinding implements Unbinder {
  private ChallengeActivity target;

  private View viewBtnBack;

  /**
   * Uses the decor view as the root, so this must run after setContentView, as ChallengeActivity's
   * onCreate does.
   */
  public ChallengeActivity_ViewBinding(ChallengeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChallengeActivity_ViewBinding(final ChallengeActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.challengeProgressBar = Utils.findRequiredViewAsType(source, R.id.challengeProgressBar, "field 'challengeProgressBar'", ProgressBar.class);
    target.challengeProgressBarText = Utils.findRequiredViewAsType(source, R.id.challengeProgressBarText, "field 'challengeProgressBarText'", TextView.class);
    target.timeRemainingTimerText = Utils.findRequiredViewAsType(source, R.id.timeRemainingTimerText, "field 'timeRemainingTimerText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClickClose'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClose();
      }
    });
  }

  @Override public void unbind() {
    ChallengeActivity target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.challengeProgressBar = null;
    target.challengeProgressBarText = null;
    target.timeRemainingTimerText = null;

    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
