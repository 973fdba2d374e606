package com.game.framework;

import com.game.Util.SdkHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

/** What the user and pay wrappers share: the channel's settings and the game server's calls. */
public class Wrapper {
    private static final String LOG_TAG = "Wrapper";

    /** What the game hears from a plugin: the plugin, a result code and its message. */
    public interface ResultListener {
        void onResult(Object plugin, int code, String msg);
    }

    /** The channel's settings, among them the game server's login_url and order_url. */
    public static Hashtable<String, String> getChannelInfo() {
        return PluginHelper.getSettings("");
    }

    static void notifyResult(ResultListener listener, Object plugin, int code, String msg) {
        if (listener == null) {
            PluginHelper.LogD(LOG_TAG, "no listener for " + plugin + ": " + code + ", " + msg);
        } else {
            listener.onResult(plugin, code, msg);
        }
    }

    /**
     * POSTs the fields as a form to the URL named in the settings, off the main thread, and
     * answers the listener on the main thread: the body of a 200 answer, onError on any failure.
     */
    static void post(String urlKey, final Hashtable<String, String> fields, final SdkHttpListener listener) {
        final String url = getChannelInfo().get(urlKey);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> field : fields.entrySet()) {
                        form.append(form.length() == 0 ? "" : "&")
                                .append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(field.getValue(), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            bytes.write(buffer, 0, n);
                        }
                        in.close();
                        body = bytes.toString("UTF-8");
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    PluginHelper.LogE(LOG_TAG, "post to " + url + " failed", e);
                }
                final String response = body;
                PluginWrapper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response == null) {
                            listener.onError();
                        } else {
                            listener.onResponse(response);
                        }
                    }
                });
            }
        }).start();
    }
}
