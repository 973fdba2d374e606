/*
 * Reports a login outcome: a code and a message for success or failure.
 */
package com.game.framework;

public interface ILoginCallback {
    void onSuccessed(int code, String message);

    void onFailed(int code, String message);
}
