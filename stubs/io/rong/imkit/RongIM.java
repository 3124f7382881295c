/* Stand-in for RongCloud's RongIM (io.rong.imkit). RongCloud's server side is the server stand-in's (stubs/server,
   PushArea), at the address of system property standin.server.url (http://localhost:8380/ by default): connect takes the
   token the app got from its own server (GetRongCloudToken), reports CONNECTING and then, from a thread of its own,
   fetches <server>/rong/receive?token=<token> every 2 s (a fetch, not a held connection). The first answer
   reports CONNECTED and onSuccess with the user id the server names; a refused token (401) reports onTokenIncorrect
   and DISCONNECTED instead (an empty one at once); while the server cannot be reached it keeps trying. Each fetched
   message (a TextMessage from its sender's target id, with its extra) goes to the app's receive listener on the main
   thread, as RongCloud hands it to the connected user. logout and disconnect stop the fetching and report
   DISCONNECTED. */
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Context sContext;
    private static RongIMClient.ConnectionStatusListener sStatusListener;
    private static RongIMClient.OnReceiveMessageListener sReceiveListener;
    private static ConnectionStatus sStatus = ConnectionStatus.DISCONNECTED;
    private static String sUserId;
    /** The current session; a fetch of an earlier one hands nothing on. */
    private static volatile int sSession;

    private static final long INTERVAL_MILLIS = 2000;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                    return;
                }
                changeStatus(ConnectionStatus.CONNECTING);
                final int session = ++sSession;
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        receive(session, token, callback);
                    }
                }, "rong-receive");
                t.setDaemon(true);
                t.start();
            }
        });
        return INSTANCE;
    }

    /** The fetching of one session, until it is ended or its token is refused. */
    private static void receive(final int session, String token, final RongIMClient.ConnectCallback callback) {
        boolean connected = false;
        while (session == sSession) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("standin.server.url",
                        "http://localhost:8380/") + "rong/receive?token="
                        + URLEncoder.encode(token, "UTF-8")).openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                if (c.getResponseCode() == 401) {
                    c.disconnect();
                    onMain(session, new Runnable() {
                        @Override
                        public void run() {
                            sSession++;
                            changeStatus(ConnectionStatus.DISCONNECTED);
                            if (callback != null) {
                                callback.onTokenIncorrect();
                            }
                        }
                    });
                    return;
                }
                final JSONObject answer;
                try (InputStream in = c.getInputStream()) {
                    answer = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
                }
                if (!connected) {
                    connected = true;
                    onMain(session, new Runnable() {
                        @Override
                        public void run() {
                            sUserId = answer.optString("userId");
                            changeStatus(ConnectionStatus.CONNECTED);
                            if (callback != null) {
                                callback.onSuccess(sUserId);
                            }
                        }
                    });
                }
                JSONArray messages = answer.getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject m = messages.getJSONObject(i);
                    final Message message = new Message();
                    message.setTargetId(m.getString("targetId"));
                    TextMessage text = TextMessage.obtain(m.getString("content"));
                    text.setExtra(m.optString("extra", null));
                    message.setContent(text);
                    final int left = messages.length() - 1 - i;
                    onMain(session, new Runnable() {
                        @Override
                        public void run() {
                            if (sReceiveListener != null) {
                                sReceiveListener.onReceived(message, left);
                            }
                        }
                    });
                }
            } catch (IOException | JSONException e) {
                // not reached this time: tried again
            }
            try {
                Thread.sleep(INTERVAL_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Runs r on the main thread while the session lasts. */
    private static void onMain(final int session, final Runnable r) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (session == sSession) {
                    r.run();
                }
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Ends the session; no push arrives for it afterwards. */
    public void logout() {
        disconnect();
    }

    public void disconnect() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                sSession++;
                if (sStatus != ConnectionStatus.DISCONNECTED) {
                    sUserId = null;
                    changeStatus(ConnectionStatus.DISCONNECTED);
                }
            }
        });
    }

    private static void changeStatus(ConnectionStatus status) {
        sStatus = status;
        if (sStatusListener != null) {
            sStatusListener.onChanged(status);
        }
    }
}
