/*
 * Builds the bottom bar from fragment_music_control and keeps it in step with playback:
 * BaseActivity calls the MusicStateListener methods, and each re-reads the state from
 * MusicPlayer's static methods instead of keeping its own copy. The listener is added when the
 * view is made and removed when it is destroyed. onResume repaints the track details and the
 * button without waiting for a callback.
 */
package com.quanetor.shanzaimusic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallenia.fozhu.activity.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quanetor.shanzai.R;
import com.quanetor.shanzaimusic.activity.MusicStateListener;
import com.quanetor.shanzaimusic.activity.PlayingActivity;
import com.quanetor.shanzaimusic.info.MusicInfo;
import com.quanetor.shanzaimusic.service.MusicPlayer;

/**
 * The mini player at the bottom of a screen (BaseActivity.showQuickControl): cover, title and
 * author of the current track, play/pause and next. A tap elsewhere opens PlayingActivity.
 */
public class MusicControlFragment extends Fragment implements MusicStateListener {
    private SimpleDraweeView cover;
    private TextView title;
    private TextView artist;
    private ImageView playPause;

    public static MusicControlFragment newInstance() {
        return new MusicControlFragment();
    }

    /**
     * Static shortcut to MusicPlayer.isPlaying for callers that have no fragment instance.
     */
    public static boolean isPlaying() {
        return MusicPlayer.isPlaying();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_music_control, container, false);
        cover = (SimpleDraweeView) root.findViewById(R.id.control_cover);
        title = (TextView) root.findViewById(R.id.control_title);
        artist = (TextView) root.findViewById(R.id.control_artist);
        playPause = (ImageView) root.findViewById(R.id.control_play);
        // The click only toggles playback; the icon is not changed here but follows the next
        // onPlayerStateChanged call.
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayer.playOrPause();
            }
        });
        root.findViewById(R.id.control_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayer.next();
            }
        });
        // Taps on the root that the play and next buttons do not take open the full player.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PlayingActivity.class));
            }
        });
        ((BaseActivity) getActivity()).setMusicStateListenerListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        onTrackInfoChanged();
        onPlayerStateChanged();
    }

    @Override
    public void onDestroyView() {
        ((BaseActivity) getActivity()).removeMusicStateListenerListener(this);
        super.onDestroyView();
    }

    @Override
    public void onPlayerStateChanged() {
        // playPause is null until onCreateView has run, so a callback arriving earlier does
        // nothing.
        if (playPause != null) {
            playPause.setImageResource(MusicPlayer.isPlaying()
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    @Override
    public void onTrackInfoChanged() {
        // Only title is checked because all four views are set together in onCreateView.
        if (title == null) {
            return;
        }
        // The current id is looked up in the play infos map; an id with no entry gives null and
        // blank texts.
        MusicInfo info = MusicPlayer.getPlayInfos().get(MusicPlayer.getCurrentAudioId());
        title.setText(info != null ? info.musicName : "");
        artist.setText(info != null ? info.artist : "");
        String art = MusicPlayer.getAlbumArt();
        if (!TextUtils.isEmpty(art)) {
            cover.setImageURI(art);
        } else {
            // The cast picks the String overload, which a bare null would make ambiguous; a null
            // URI clears the previous track's cover.
            cover.setImageURI((String) null);
        }
    }

    @Override
    public void onTimeChanged() {
        // the bar shows no times
    }

    @Override
    public void onThemeChanged() {
    }
}
