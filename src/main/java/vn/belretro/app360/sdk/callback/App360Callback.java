/*
 * Holds the generic success-or-failure callback for asynchronous SDK calls.
 */
package vn.belretro.app360.sdk.callback;

/**
 * Told the outcome of an asynchronous SDK call.
 */
public interface App360Callback<T> {
    void onSuccess(T result);
    void onFailure(Throwable error);
}
