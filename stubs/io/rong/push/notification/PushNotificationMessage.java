/* Stand-in for RongCloud's PushNotificationMessage (io.rong.push.notification): a push notification, carried as the
   "message" extra of the push broadcasts PushMessageReceiver receives. */
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class PushNotificationMessage implements Parcelable {
    private String mPushId;
    private String mTargetId;
    private String mPushData;

    public PushNotificationMessage() {
    }

    /**
     * Reads the same three strings writeToParcel writes, in that order; RongCloud's class parcels
     * more fields, such as the push title and content.
     */
    private PushNotificationMessage(Parcel in) {
        mPushId = in.readString();
        mTargetId = in.readString();
        mPushData = in.readString();
    }

    public String getPushId() {
        return mPushId;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public void setTargetId(String targetId) {
        mTargetId = targetId;
    }

    /** The app's extra data, a JSON text. */
    public String getPushData() {
        return mPushData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPushId);
        dest.writeString(mTargetId);
        dest.writeString(mPushData);
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel in) {
            return new PushNotificationMessage(in);
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
