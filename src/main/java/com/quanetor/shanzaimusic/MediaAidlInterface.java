package com.quanetor.shanzaimusic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.quanetor.shanzaimusic.info.MusicInfo;

import java.util.Map;

/**
 * Binder interface of MediaService, written by hand in the form the AIDL tool gives (there is no
 * AIDL step in this build). The service runs in the app's own process, so the binder handed to
 * onServiceConnected is the service's Stub itself and calls run on the caller's thread.
 */
public interface MediaAidlInterface extends IInterface {

    /** Replaces the queue with list (infos holds each id's track) and plays from position. */
    void open(Map<Long, MusicInfo> infos, long[] list, int position, boolean forceShuffle);

    void play();

    void pause();

    void stop();

    void next();

    void prev();

    void seek(long position);

    long position();

    long duration();

    /** True from play until pause, stop or the end of the queue, also while the track loads. */
    boolean isPlaying();

    int getBufferPercent();

    long[] getQueue();

    int getQueuePosition();

    void setQueuePosition(int index);

    void clearQueue();

    Map<Long, MusicInfo> getPlayInfos();

    /** Id of the current track, -1 when the queue is empty. */
    long getAudioId();

    /** Whether the current track is in the favourites playlist (FavoriteManager, playlist 10). */
    boolean isFavorite();

    void requestLrc();

    int getRepeatMode();

    void setRepeatMode(int mode);

    int getShuffleMode();

    void setShuffleMode(int mode);

    void setMobileDataAllowed(boolean ask);

    void setMobileDataPending(boolean pending);

    abstract class Stub extends Binder implements MediaAidlInterface {
        private static final String DESCRIPTOR = "com.quanetor.shanzaimusic.MediaAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service's own Stub for a binder of this process; null for null or for a binder that
         * is not a MediaAidlInterface.
         */
        public static MediaAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof MediaAidlInterface) {
                return (MediaAidlInterface) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
