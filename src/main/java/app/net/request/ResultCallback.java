/*
 * Receives either the parsed result or a failure code and message when a request ends.
 */
package app.net.request;

public interface ResultCallback<T> {

    void onSuccess(T data);

    void onFailure(int code, String msg);
}
