/*
 * Receives the outcome of a game-server POST: the body of a 200 answer, or onError.
 */
package com.game.Util;

public interface SdkHttpListener {
    void onResponse(String response);

    void onError();
}
