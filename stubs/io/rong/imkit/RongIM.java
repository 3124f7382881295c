/* Stand-in for RongCloud's RongIM (io.rong.imkit). No RongCloud server is reached: connect takes the token the app got
   from its own server (GetRongCloudToken) and, on the main thread, reports CONNECTING, CONNECTED and onSuccess with the
   user id the token names (its text before the first '@' or ';', or the whole token); an empty token is refused through
   onTokenIncorrect. logout and disconnect report DISCONNECTED. A message arrives only when the host hands one in
   (deliver), as RongCloud's server would hand it to the connected user. */
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Context sContext;
    private static RongIMClient.ConnectionStatusListener sStatusListener;
    private static RongIMClient.OnReceiveMessageListener sReceiveListener;
    private static ConnectionStatus sStatus = ConnectionStatus.DISCONNECTED;
    private static String sUserId;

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
                sUserId = userIdOf(token);
                changeStatus(ConnectionStatus.CONNECTED);
                if (callback != null) {
                    callback.onSuccess(sUserId);
                }
            }
        });
        return INSTANCE;
    }

    /**
     * RongCloud's server hands a message to the connected user (host side: the host plays that server): the app's
     * receive listener gets it on the main thread. False when no user is connected.
     */
    public static boolean deliver(final io.rong.imlib.model.Message message) {
        if (sStatus != ConnectionStatus.CONNECTED || sReceiveListener == null) {
            return false;
        }
        final RongIMClient.OnReceiveMessageListener listener = sReceiveListener;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onReceived(message, 0);
            }
        });
        return true;
    }

    /** Ends the session; no push arrives for it afterwards. */
    public void logout() {
        disconnect();
    }

    public void disconnect() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (sStatus != ConnectionStatus.DISCONNECTED) {
                    sUserId = null;
                    changeStatus(ConnectionStatus.DISCONNECTED);
                }
            }
        });
    }

    private static String userIdOf(String token) {
        int end = token.length();
        int at = token.indexOf('@');
        int semicolon = token.indexOf(';');
        if (at > 0) {
            end = at;
        }
        if (semicolon > 0 && semicolon < end) {
            end = semicolon;
        }
        return token.substring(0, end);
    }

    private static void changeStatus(ConnectionStatus status) {
        sStatus = status;
        if (sStatusListener != null) {
            sStatusListener.onChanged(status);
        }
    }
}
