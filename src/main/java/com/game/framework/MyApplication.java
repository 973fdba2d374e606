/*
 * An Application subclass that adds no behaviour to Android's Application.
 */
package com.game.framework;

import android.app.Application;

public class MyApplication extends Application {
}
