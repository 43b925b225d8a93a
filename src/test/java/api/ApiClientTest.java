/*
 * Checks the shared API client against the server the tests reach. A sign-up followed by a login
 * leaves the client adding the bearer token to later calls, and the error body of a refused login
 * becomes a toast carrying the server's own message.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talralix.pickit.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import app.network.model.LoginResponse;
import app.network.response.UserProfile;
import okhttp3.OkHttpClient;
import retrofit2.Response;

public class ApiClientTest extends AppTest {

    @Test
    public void signUpThenLoginCarriesTheToken() throws Exception {
        StringBuilder log = new StringBuilder();
        // A handler on the logger named after OkHttpClient collects every logged message, so the
        // final assertion can search the whole log for the password.
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(new StreamHandler() {
            @Override public void publish(LogRecord record) { log.append(record.getMessage()).append('\n'); }
        });
        AuthApi auth = ApiClient.getClient().create(AuthApi.class);
        Response<LoginResponse> signUp = auth.doRegister(null, "new@example.com", "secret1", "", "u", 1, "A").execute();
        assertTrue(signUp.isSuccessful());

        LoginResponse login = login("new@example.com", "secret1");
        assertFalse(login.getJwt().isEmpty());
        // The header is read back from ApiClient.getConfig(), so logging in has to update that
        // shared configuration and not just return the token.
        assertEquals("Bearer " + login.getJwt(), ApiClient.getConfig().get("authorization"));

        // the next call is authorised by the header the client now adds
        Response<UserProfile> coin = ApiClient.getClient().create(UserApi.class)
                .doGetUserCoin(login.getUser().getId()).execute();
        assertTrue(coin.isSuccessful());
        // The coin read with the new token equals the coin reported at sign-up, which shows the
        // call reached the account just created.
        assertEquals(signUp.body().getUser().getCoin(), coin.body().getCoin());
        // this build is not debuggable, so no request body, such as the password, is logged
        assertFalse(log.toString().contains("secret1"));
    }

    @Test
    public void wrongPasswordGetsTheServersMessage() throws Exception {
        Response<LoginResponse> response = ApiClient.getClient().create(AuthApi.class)
                .doLogin("alice@example.com", "wrong", "", "u", 1, "A").execute();
        assertFalse(response.isSuccessful());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // handleErrorBody returns true when it has dealt with the error body; the toast it shows
        // is then compared with the text the server sends.
        assertTrue(ErrorHandler.handleErrorBody(activity, response.errorBody(), response.code()));
        assertEquals(serverMessage(), toast());
    }

    /**
     * Repeats the same refused login and reads the msg field of its JSON error body, so the
     * expected text comes from a fresh body rather than the one already passed to handleErrorBody.
     */
    private static String serverMessage() throws Exception {
        Response<LoginResponse> again = ApiClient.getClient().create(AuthApi.class)
                .doLogin("alice@example.com", "wrong", "", "u", 1, "A").execute();
        return new org.json.JSONObject(again.errorBody().string()).getString("msg");
    }
}
