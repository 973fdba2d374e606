/*
 * Activity lifecycle events that PluginWrapper hands on to a plugin once that plugin is set as its
 * activity callback.
 */
package com.game.framework;

import android.content.Intent;

public interface IActivityCallback {
    void onResume();

    void onPause();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onRestart();

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
