package com.quanetor.shanzaimusic.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallenia.basic.ModelProto;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * One track of the play queue: a chanting single of the server. It keeps the single itself, which
 * is what PlayChanting takes (getSingle), and parcels as that single.
 */
public class MusicInfo implements Parcelable {
    /** Id of the single; id and songId are the same value. */
    public final long id;
    public final long songId;
    /** A single names no album, so this is 0. */
    public final long albumId;
    /** Cover image URL, "" when the single has none. */
    public final String albumData;
    public final String musicName;
    public final String artist;
    /** Tracks come from the server, never from the device's media store. */
    public final boolean isLocal;

    private final ModelProto.ChantingSingle single;

    private MusicInfo(ModelProto.ChantingSingle single) {
        this.single = single;
        id = single.getId();
        songId = single.getId();
        albumId = 0;
        albumData = single.getImg().getImgurl();
        musicName = single.getName();
        artist = single.getAuthor().getName();
        isLocal = false;
    }

    public static MusicInfo of(ModelProto.ChantingSingle single) {
        return new MusicInfo(single);
    }

    public static MusicInfo from(ModelProto.ChantingSingle single) {
        return of(single);
    }

    public static MusicInfo fromChantingSingle(ModelProto.ChantingSingle single) {
        return of(single);
    }

    /** A play record names the single by id, name and author only; the track is built from those. */
    public static MusicInfo fromRecord(ModelProto.ChantingPlayRecord record) {
        return of(ModelProto.ChantingSingle.newBuilder()
                .setId(record.getSingleId())
                .setName(record.getSingleName())
                .setAuthor(ModelProto.UserBrief.newBuilder().setName(record.getAuthorName()))
                .build());
    }

    /** Id of the single. */
    public long getMusicId() {
        return songId;
    }

    /** The single as the server gave it, the form UserEngine.playChantingReq takes. */
    public ModelProto.ChantingSingle getSingle() {
        return single;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(single.toByteArray());
    }

    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel source) {
            try {
                return new MusicInfo(ModelProto.ChantingSingle.parseFrom(source.createByteArray()));
            } catch (InvalidProtocolBufferException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };
}
