/* Stand-in for RongCloud's RongIMClient (io.rong.imlib): the connection callbacks and listeners. RongIM says how this
   stand-in connects. */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    private RongIMClient() {
    }

    public enum ErrorCode {
        UNKNOWN
    }

    public static abstract class ConnectCallback {
        /** The user id the token belongs to. */
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        /** The token was refused: the app should get a new one. */
        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** left: how many messages are still to come; true when the app handled the message. */
        boolean onReceived(Message message, int left);
    }
}
