package tutorial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talralix.pickit.R;
import com.talralix.pickit.main.MainActivity;

import app.support.PrefsManager;
import app.ui.AppUtils;

/**
 * One-time hints shown in a small bubble next to a view. The steps run in a fixed order (trade
 * step 1, trade step 2, my page, daily quest), and PREF_TUTORIAL_LATEST_FINISHED_STEP holds the
 * value of the last step the user has closed, so each step shows only while it is the next one and
 * never again once closed. Closing a step starts the next one: step 1 goes on to step 2 directly,
 * the later steps are asked for by broadcast to MainActivity. A null, detached or hidden view shows
 * nothing.
 */
public class TutorialManager {

    private static TutorialManager instance;

    private final Context context;
    private final PrefsManager prefs;
    /**
     * The bubble on screen, or null. Only one shows at a time.
     */
    private PopupWindow popup;

    private TutorialManager(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = new PrefsManager(this.context);
    }

    public static synchronized TutorialManager getInstance(Context context) {
        if (instance == null) {
            instance = new TutorialManager(context);
        }
        return instance;
    }

    /**
     * Points at the recommended cards; when closed, goes on to step 2 at artistView.
     */
    public void showTutorialTradeStep1(View recommendedView, View artistView) {
        if (!isNextStep("")) return;
        show(recommendedView, R.string.core_tutorial_trade_step1, () -> {
            finishStep(PrefsManager.PREF_TUTORIAL_TRADE_STEP1_VALUE);
            showTutorialTradeStep2(artistView);
        });
    }

    /**
     * Points at the artist selection; when closed, asks for the my page hint.
     */
    public void showTutorialTradeStep2(View artistView) {
        if (!isNextStep(PrefsManager.PREF_TUTORIAL_TRADE_STEP1_VALUE)) return;
        show(artistView, R.string.core_tutorial_trade_step2, () -> {
            finishStep(PrefsManager.PREF_TUTORIAL_TRADE_STEP2_VALUE);
            broadcast(MainActivity.SHOW_TUTORIAL_MY_PAGE_ACTION);
        });
    }

    /**
     * Points at the profile tab; when closed, asks for the daily quest hint.
     */
    public void showTutorialMyPage(View myPageView) {
        if (!isNextStep(PrefsManager.PREF_TUTORIAL_TRADE_STEP2_VALUE)) return;
        show(myPageView, R.string.core_tutorial_my_page, () -> {
            finishStep(PrefsManager.PREF_TUTORIAL_MY_PAGE_VALUE);
            broadcast(MainActivity.SHOW_TUTORIAL_DAILY_QUEST_ACTION);
        });
    }

    /**
     * Points at the coin button, the last step.
     */
    public void showTutorialDailyQuest(View chargeView) {
        if (!isNextStep(PrefsManager.PREF_TUTORIAL_MY_PAGE_VALUE)) return;
        show(chargeView, R.string.core_tutorial_daily_quest,
                () -> finishStep(PrefsManager.PREF_TUTORIAL_DAILY_QUEST_VALUE));
    }

    private boolean isNextStep(String previousStep) {
        return prefs.getTutorialLatestFinishedStep().equals(previousStep);
    }

    private void finishStep(String step) {
        prefs.putString(PrefsManager.PREF_TUTORIAL_LATEST_FINISHED_STEP, step);
    }

    private void broadcast(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Shows the text in a bubble below the view (above it when there is no room below). A tap on
     * the bubble or anywhere outside it closes it and runs onClosed. If the view leaves its window
     * first, the bubble goes with it and the step stays open.
     */
    private void show(View anchor, int textRes, Runnable onClosed) {
        if (anchor == null || popup != null || anchor.getWindowToken() == null || !anchor.isShown()) {
            return;
        }

        Context viewContext = anchor.getContext();
        int padding = AppUtils.getDp(12, viewContext).intValue();
        TextView hint = new TextView(viewContext);
        hint.setText(textRes);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewContext.getResources().getDimension(R.dimen.sp_14));
        hint.setPadding(padding, padding, padding, padding);
        hint.setBackgroundResource(R.drawable.core_tutorial_bubble);

        final PopupWindow window = new PopupWindow(hint,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        hint.setOnClickListener(v -> window.dismiss());

        final boolean[] abandoned = {false};
        final View.OnAttachStateChangeListener detachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                abandoned[0] = true;
                window.dismiss();
            }
        };
        anchor.addOnAttachStateChangeListener(detachListener);
        window.setOnDismissListener(() -> {
            anchor.removeOnAttachStateChangeListener(detachListener);
            popup = null;
            if (!abandoned[0]) {
                onClosed.run();
            }
        });

        popup = window;
        window.showAsDropDown(anchor);
    }
}
