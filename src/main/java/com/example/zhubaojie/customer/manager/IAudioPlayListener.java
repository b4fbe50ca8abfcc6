/*
 * Callbacks from AudioPlayManager, each given the uri of the clip concerned.
 */
package com.example.zhubaojie.customer.manager;

public interface IAudioPlayListener {
    void onStart(String uri);

    void onStop(String uri);

    void onComplete(String uri);
}
