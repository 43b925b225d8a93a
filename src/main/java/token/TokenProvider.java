package token;

import b5.i_2;

import java.io.IOException;

/**
 * Implementations hand out a token synchronously and as i_2, and notify registered listeners.
 */
public interface TokenProvider {

    String getToken();

    String getId();

    i_2<String> getTokenTask();

    void deleteToken(String token, String appToken) throws IOException;

    void addNewTokenListener(TokenListener listener);

    /**
     * Callback registered through addNewTokenListener and called with a token string.
     */
    public interface TokenListener {

        void onNewToken(String token);

    }

}
