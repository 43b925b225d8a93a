/*
 * Builds and caches one process-wide Retrofit instance whose OkHttp client logs traffic in
 * debuggable builds and adds Authorization, Lang and CountryCode headers to every request.
 * getConfig takes a snapshot of the base URL, timeouts, bearer token, language and network country
 * each time a client is built. The header interceptor reads that snapshot and falls back to the
 * stored token only when the snapshot had none. getClient builds lazily, refeshClient rebuilds at
 * once, and reset drops the instance so the next getClient rebuilds it. A rebuild is how a changed
 * token or locale takes effect, and MyApplication.context must be set before any of these run.
 */
package api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talralix.pickit.R;

import common.MyApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import retrofit2.converter.gson.GsonConverterFactory;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;

import app.support.PrefsManager;

public class ApiClient {
    /**
     * Shared by all callers. It is null until the first getClient or createRetrofit call, and null
     * again after reset.
     */
    private static Retrofit client;

    /**
     * A token in the config snapshot wins. When the snapshot's token was empty, the token is read
     * from preferences on every request, so a sign-in made after the client was built is still
     * sent. Lang and CountryCode must be present in config, or requireNonNull throws.
     */
    private static Response addAuthHeaders(Map<String, String> config, Interceptor.Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        if (!TextUtils.isEmpty(Objects.requireNonNull(config.get("authorization")))) {
            requestBuilder.addHeader("Authorization", Objects.requireNonNull(config.get("authorization")));
        } else {
            String token = new PrefsManager(MyApplication.context).getString("PREF_AUTH_TOKEN", "");
            if (!TextUtils.isEmpty(token)) {
                requestBuilder.addHeader("Authorization", "Bearer " + token);
            }
        }

        requestBuilder.addHeader("Lang", Objects.requireNonNull(config.get("lang")));
        requestBuilder.addHeader("CountryCode", Objects.requireNonNull(config.get("country_code")));
        return chain.proceed(requestBuilder.build());
    }

    public static void createRetrofit() {
        Map<String, String> config = getConfig();
        // This is added before the header interceptor, so logged requests do not show the headers
        // added there. Bodies are logged only in a debuggable build.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel((MyApplication.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        // Timeouts are parsed from config strings as seconds, so a non-numeric value throws
        // NumberFormatException here. Failed connections are not retried.
        OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(
                Integer.parseInt(Objects.requireNonNull(config.get("connect_timeout"))), TimeUnit.SECONDS)
                .readTimeout(Integer.parseInt(Objects.requireNonNull(config.get("read_timeout"))), TimeUnit.SECONDS)
                .writeTimeout(Integer.parseInt(Objects.requireNonNull(config.get("write_timeout"))), TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .addInterceptor(logging)
                .addInterceptor(chain -> addAuthHeaders(config, chain)).build();

        // The base URL comes from a string resource, and Retrofit's builder throws if it does not
        // end in a slash.
        client = new Retrofit.Builder().baseUrl(Objects.requireNonNull(config.get("base"))).addConverterFactory(GsonConverterFactory.create()).client(httpClient).build();
    }

    /**
     * Builds only on first use. Later calls return the cached instance until reset or a rebuild.
     */
    public static Retrofit getClient() {
        if (client == null) {
            createRetrofit();
        }

        return client;
    }

    /**
     * Returns a new map on each call, holding every key that addAuthHeaders and createRetrofit
     * read, so their requireNonNull checks pass.
     */
    public static Map<String, String> getConfig() {
        Map<String, String> config = new HashMap<>();
        config.put("base", MyApplication.context.getString(R.string.api));
        config.put("connect_timeout", "30");
        config.put("read_timeout", "30");
        config.put("write_timeout", "30");
        //authorization config
        String token = new PrefsManager(MyApplication.context).getString("PREF_AUTH_TOKEN", "");
        if (!TextUtils.isEmpty(token)) {
            config.put("authorization", "Bearer " + token);
        } else {
            config.put("authorization", "");
        }
        config.put("lang", Locale.getDefault().getLanguage());
        TelephonyManager manager = (TelephonyManager) MyApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
        // When the network reports no country, the language code, such as "en", is sent as
        // CountryCode instead.
        if (TextUtils.isEmpty(manager.getNetworkCountryIso())) {
            config.put("country_code", Locale.getDefault().getLanguage());
        } else {
            config.put("country_code", manager.getNetworkCountryIso());
        }

        return config;
    }

    public static void refeshClient() {
        createRetrofit();
    }

    /**
     * Only clears the instance. A fresh config snapshot is taken on the next getClient.
     */
    public static void reset() {
        client = null;
    }
}
