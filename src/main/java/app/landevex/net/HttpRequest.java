package app.landevex.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * BI 网络请求: one asynchronous HTTP request; the reply body goes to the callback from a worker
 * thread. A non-200 reply is reported as an error.
 */
public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }

    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private final HttpMethod method;
    private ResponseCallback callback;

    public HttpRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends the request on a new thread.
     */
    public void execute() {
        new Thread() {
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setRequestMethod(method.name());
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + code + " from " + url);
                    }
                    String body = read(conn.getInputStream());
                    if (callback != null) {
                        callback.onSuccess(body);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
