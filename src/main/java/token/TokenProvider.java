package token;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

/**
 * Implementations hand out a token synchronously and as Task, and notify registered listeners.
 */
public interface TokenProvider {

    String getToken();

    String getId();

    Task<String> getTokenTask();

    void deleteToken(String token, String appToken) throws IOException;

    void addNewTokenListener(TokenListener listener);

    /**
     * Callback registered through addNewTokenListener and called with a token string.
     */
    public interface TokenListener {

        void onNewToken(String token);

    }

}
