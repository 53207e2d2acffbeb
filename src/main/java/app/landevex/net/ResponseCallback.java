package app.landevex.net;

/**
 * 请求回调: the answer of an {@link HttpRequest}, called on the request's worker thread.
 */
public interface ResponseCallback {
    /** @param result the reply body (a String) */
    void onSuccess(Object result);

    void onError(Exception errorMessage);
}
