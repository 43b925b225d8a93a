/*
 * Connects Flutter screens to the native app by starting Flutter engines on an initial route,
 * caching them by id, opening them in a FlutterActivity and wiring each engine's method channel
 * back to handleMethodCall. Incoming calls are dispatched by method name, either to reply with
 * config, user, coin or artist data or to open native screens through the held Context. One
 * instance is kept per Context, and that Context must be a ViewModelStoreOwner so the shared
 * MainViewModel can be obtained.
 */
package app.misc;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.gson.Gson;
import com.talralix.pickit.R;
import com.talralix.pickit.card.CardActivity;
import com.talralix.pickit.community.CommunityActivity;
import com.talralix.pickit.community.view.join.CommunityPreviewActivity;
import com.talralix.pickit.main.MainActivity;
import com.talralix.pickit.main.viewmodel.MainViewModel;
import com.talralix.pickit.network.retrofit2.model.ArtistModel;
import com.talralix.pickit.pack.PackActivity;
import com.talralix.pickit.setting.SettingActivity;
import com.talralix.pickit.user.UserDisplayActivity;

import common.MyApplication;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import api.ApiClient;
import app.support.PrefsManager;
import billing.PurchaseManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public class FlutterChannelHandler {

    private static volatile FlutterChannelHandler instance;
    /**
     * Must be a ViewModelStoreOwner such as an Activity, because the constructor casts it and
     * throws ClassCastException otherwise; every screen this class opens is started from it.
     */
    private Context context;
    private MainViewModel viewModel;

    private FlutterChannelHandler(Context context) {
        this.context = context;

        // The view model comes from the context's own store, so this handler shares the same
        // MainViewModel instance as that owner.
        viewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(MainViewModel.class);
    }

    /**
     * Uses double-checked locking on a volatile field. A caller with another context than the
     * kept one gets a new instance on its own context, so a finished Activity is not used.
     */
    public static FlutterChannelHandler getInstance(Context context) {
        if (instance == null || instance.context != context) {
            synchronized (FlutterChannelHandler.class) {
                if (instance == null || instance.context != context) {
                    instance = new FlutterChannelHandler(context);
                }
            }
        }

        return instance;
    }

    /**
     * Builds a fresh engine on every call and caches it under engineId, replacing any engine
     * stored there before. The initial route is set before the Dart entrypoint runs, because the
     * route is read when the app starts. The channel name has to match the one the Dart side
     * opens.
     */
    private void startFlutterEngine(String engineId, String initialRoute) {
        FlutterEngine flutterEngine = new FlutterEngine(context);

        flutterEngine.getNavigationChannel().setInitialRoute(initialRoute);

        flutterEngine.getDartExecutor().executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault()
        );

        new MethodChannel(
                flutterEngine.getDartExecutor().getBinaryMessenger(),
                "mobile/pick_it_channel"
        ).setMethodCallHandler((call, result) -> handleMethodCall(call, result));

        // Caching has to happen before withCachedEngine builds the intent, because the
        // FlutterActivity looks the engine up by this id.
        FlutterEngineCache.getInstance().put(engineId, flutterEngine);
    }

    public void showProfilePage(int targetId) {
        // For targetId 42 the route is profile?userId=42.
        startFlutterEngine("profile_engine", "profile?userId=" + targetId);

        Intent intent = FlutterActivity
                .withCachedEngine("profile_engine")
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
                .build(context);

        context.startActivity(intent);
    }

    private static Void replyBoolean(MethodChannel.Result result, Boolean success) {
        result.success(success);
        return null;
    }

    /**
     * Each name is checked by its own if with no else, and the names all differ, so at most one
     * branch runs; a name that matches none gets no reply. Branches that only start a screen or a
     * job also send no reply.
     */
    private void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("apiConfig")) {
            result.success(ApiClient.getConfig());
        }
        if (call.method.equals("showPack")) {
            Integer packId = call.argument("packId");
            if (packId != null) {
                Intent packPage = new Intent(context, PackActivity.class);
                packPage.putExtra("PACK_ID", packId);
                context.startActivity(packPage);
            }
        }
        if (call.method.equals("localized_string")) {
            String key = call.argument("key");
            // Looks up a string resource by its name; a name with no matching resource gives id 0.
            int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
            result.success(MyApplication.getStr(id));
        }
        if (call.method.equals("charge")) {
            launchCoinEngine(context);
        }
        if (call.method.equals("setNavBarState")) {
            Boolean state = call.argument("state");
            if (state != null) {
                viewModel.forceSetNavBarState(state);
            }
        }
        // Each artist is serialized to its own JSON string, so two artists come back as a list of
        // two JSON object strings rather than a single JSON array.
        if (call.method.equals("artists")) {
            // ArtistModel 리스트 Json으로 Parsing 해서 리턴
            List<ArtistModel> artistList = viewModel.getArtists().getValue();
            // Json array 만들기
            List<String> list = new ArrayList<>();
            Gson gson = new Gson();
            for (int i = 0; i < artistList.size(); ++i) {
                list.add(gson.toJson(artistList.get(i)));
            }
            result.success(list);
        }
        if (call.method.equals("user_id")) {
            PrefsManager prefsManager = new PrefsManager(context);
            result.success(prefsManager.getUserId());
        }
        if (call.method.equals("userName")) {
            PrefsManager prefsManager = new PrefsManager(context);
            result.success(prefsManager.getUserName());
        }
        if (call.method.equals("user_picture")) {
            PrefsManager prefsManager = new PrefsManager(context);
            result.success(prefsManager.getUserPicture());
        }
        if (call.method.equals("card_view")) { // CARD_VIEW_ACTIVITY
            Integer cardId = call.argument("card_id");
            Intent intent = new Intent(this.context, CardActivity.class);
            intent.putExtra("CARD_ID", cardId);
            // Mode 0 is passed along with the card id, which is null if card_id is absent.
            intent.putExtra("CARD_ACTIVITY_MODE", 0);
            context.startActivity(intent);
        }
        // 현재 유저 코인 반환
        if (call.method.equals("coin")) {
            result.success(viewModel.getCoin());
        }
        // 서버에서 코인 불러온 뒤 결과 반환
        if (call.method.equals("reload_coin")) {
            // The reply is sent later, once the server fetch reports its Boolean result.
            viewModel.fetchUserCoin(res -> replyBoolean(result, res));
        }
        if (call.method.equals("view_profile")) {
            // target_id arrives as a string: for "17" the profile route is profile?userId=17, and
            // a non-numeric value throws NumberFormatException. A missing id returns without a
            // reply.
            String targetId = call.argument("target_id");
            if (targetId == null) {
                return;
            }

            showProfilePage(Integer.parseInt(targetId));
        }
        if (call.method.equals("view_user_display")) {
            String targetId = call.argument("target_id");
            if (targetId == null) {
                return;
            }

            Intent intent = new Intent(context, UserDisplayActivity.class);
            intent.putExtra("USER_ID", Integer.valueOf(targetId));
            // The NEW_TASK flag lets the start succeed even when the held context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        if (call.method.equals("trade_tab")) {
            Intent intent = new Intent(this.context, MainActivity.class);
            intent.putExtra("tabBtnId", R.id.trade);
            context.startActivity(intent);
        }
        if (call.method.equals("setting")) {
            // The intent is built on the application context but started from the held context.
            Intent intent = new Intent(MyApplication.context, SettingActivity.class);
            context.startActivity(intent);
        }
        if (call.method.equals("community")) {
            Intent intent = new Intent(this.context, CommunityActivity.class);
            // Without community_id nothing opens and no reply is sent.
            if (!call.hasArgument("community_id")) {
               return;
            }
            intent.putExtra("community_id", call.<Integer>argument("community_id").intValue());
            context.startActivity(intent);
        }
        if (call.method.equals("community_preview")) {
            Intent intent = new Intent(this.context, CommunityPreviewActivity.class);
            if (!call.hasArgument("community_id")) {
               return;
            }
            // The preview screen receives the id under clanId and is told to hide its bottom
            // button.
            intent.putExtra("clanId", call.<Integer>argument("community_id").intValue());
            intent.putExtra("shouldShowBottomButton", false);
            context.startActivity(intent);
        }
        if (call.method.equals("process_failure_purchases")) {
            PurchaseManager manager = PurchaseManager.getInstance(this.context);
            manager.processFailurePurchases();
        }
    }

    private void launchCoinEngine(Context context) {
        // Uses the fixed id coin_engine, so each charge call replaces the cached coin engine with
        // a new one on route /coin.
        startFlutterEngine("coin_engine", "/coin");

        Intent intent = FlutterActivity
            .withCachedEngine("coin_engine")
            .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
            .build(context);

        context.startActivity(intent);
    }
}
