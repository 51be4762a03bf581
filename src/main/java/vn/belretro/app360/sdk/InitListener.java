/*
 * Holds the callback pair App360SDK.initialize reports its outcome through.
 */
package vn.belretro.app360.sdk;

/**
 * Told the outcome of App360SDK.initialize.
 */
public interface InitListener {
    void onSuccess();
    void onFailure(Exception e);
}
