package app.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * One request of the legacy API. execute() builds the request with getHttpRequestMethod() on the
 * calling thread, sends it with Apache HttpClient on a background thread, and hands the response
 * body to onResponse() on the main thread. The body is passed whatever the HTTP status, since the
 * legacy envelope carries its own "status"; it is "" when the request fails or has no body.
 */
public abstract class HttpRequestTask {

    private static final String TAG = HttpRequestTask.class.getSimpleName();

    /**
     * The request to send, with its parameters.
     */
    public abstract HttpUriRequest getHttpRequestMethod();

    /**
     * Called on the main thread with the response body, or "" on failure.
     */
    public abstract void onResponse(String response);

    public void execute() {
        final HttpUriRequest request = getHttpRequestMethod();
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = send(request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResponse(body);
                    }
                });
            }
        }).start();
    }

    /**
     * Plain http only: the platform's own older org.apache.http.conn.ssl classes come first on the
     * class path and break the SSL socket factory that HttpClients.createDefault() builds.
     */
    private static CloseableHttpClient client() {
        return HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
    }

    private static String send(HttpUriRequest request) {
        try (CloseableHttpClient client = client()) {
            HttpResponse response = client.execute(request);
            HttpEntity entity = response.getEntity();
            if (entity == null) {
                return "";
            }
            return EntityUtils.toString(entity, "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "request failed: " + request.getURI(), e);
            return "";
        }
    }
}
