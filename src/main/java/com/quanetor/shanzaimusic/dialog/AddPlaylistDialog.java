/*
 * Shows a dialog that adds a list of songs to a playlist, either an existing one picked from a
 * RecyclerView or a new one named by the user. The songs and an author tag arrive through the
 * fragment arguments set by newInstance. onCreateView reads them, fetches the PlaylistStore and
 * FavoriteManager singletons and fills the adapter from PlaylistStore.getPlaylists. Both paths
 * write through FavoriteManager.addSongs on a background thread and then send the
 * playlistcountchanged broadcast. onStart sizes the window relative to the screen.
 */
package com.quanetor.shanzaimusic.dialog;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quanetor.shanzai.R;
import com.quanetor.shanzaimusic.base.BaseDialogFragment;
import com.quanetor.shanzaimusic.f.FavoriteManager;
import com.quanetor.shanzaimusic.f.PlaylistStore;
import com.quanetor.shanzaimusic.info.MusicInfo;
import com.quanetor.shanzaimusic.info.SongInfo;
import com.quanetor.shanzaimusic.media.MediaQueryHelper;
import com.dallenia.fozhu.app.BaseApplication;

import java.util.ArrayList;

public class AddPlaylistDialog extends BaseDialogFragment {
    private RecyclerView recyclerView;
    private FavoriteManager playlistUpdater;
    private PlaylistStore playlistStore;
    private ArrayList<MusicInfo> songs;
    /**
     * Always "local" when the dialog is built by newInstance; it is stored with a newly created
     * playlist.
     */
    private String author;


    /**
     * Use this instead of the constructor: the songs travel in the arguments bundle, so Android
     * restores them when it recreates the fragment.
     */
    public static AddPlaylistDialog newInstance(ArrayList<MusicInfo> songs) {
        AddPlaylistDialog adf = new AddPlaylistDialog();
        Bundle addBundle = new Bundle();
        addBundle.putString("author", "local");
        addBundle.putParcelableArrayList("songs", songs);
        adf.setArguments(addBundle);
        return adf;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Without arguments, songs and author stay null.
        if (getArguments() != null) {
            songs = getArguments().getParcelableArrayList("songs");
            author = getArguments().getString("author");
        }
        playlistStore = PlaylistStore.getInstance(activity);
        playlistUpdater = FavoriteManager.getInstance(activity);
        View rootView = inflater.inflate(
                R.layout.fragment_add_playlist, container);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);

        LinearLayout buttonLayout = (LinearLayout) rootView.findViewById(R.id.create_new_playlist);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.add_playlist_recyclerview);

        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//创建歌单弹框
                AlertDialog dialog = new AlertDialog.Builder(activity).create();
                final View mView = activity.getLayoutInflater().inflate(R.layout.dialog, null);
                dialog.setView(mView);
                dialog.show();
                final Window window = dialog.getWindow();
                // The layout is set again on the window after show, and the views below are looked
                // up from the window rather than from mView.
                window.setContentView(R.layout.dialog);
                final EditText inputText = (EditText) window.findViewById(com.klwb.t3libs.R.id.message);
                inputText.requestFocus();
                // The positive button only closes the input dialog; creating the playlist is wired
                // to the negative button below.
                window.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                window.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This closes the playlist picker, while dialog.dismiss at the end closes
                        // the name-input dialog.
                        dismiss();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("addplay", "here");
                                // Picks the cover for the new playlist: the albumData of the first
                                // local song whose value equals its album art path, or of the
                                // first non-local song with non-empty albumData. If no song
                                // qualifies, the last song's albumData is kept, and an empty list
                                // leaves null. Example: a local song whose albumData differs from
                                // its art path, followed by a non-local song with "x", gives "x".
                                String albumId = null;
                                for (MusicInfo song : songs) {
                                    albumId = song.albumData;
                                    if (song.isLocal
                                            ? albumId.equals(MediaQueryHelper.getAlbumArtPath(BaseApplication.getContext(), song.albumId))
                                            : !albumId.isEmpty())
                                        break;
                                }
                                // The new playlist's id is the hashCode of the input's text,
                                // widened to long; addSongs below receives the same id.
                                long playlistId = inputText.getText().hashCode();
                                // The stored initial count is the number of songs being added.
                                playlistStore.createPlaylist(playlistId, inputText.getText().toString(), songs.size(), albumId, author);
                                playlistUpdater.addSongs(activity, playlistId, songs);
                                Intent i = new Intent("com.quanetor.shanzaimusic.playlistcountchanged");
                                BaseApplication.getContext().sendBroadcast(i);
                            }
                        }).start();

                        dialog.dismiss();
                    }
                });

            }

        });
        // Playlists are read once, when the view is created; nothing here reloads them after a new
        // one is added.
        final ArrayList<SongInfo> playlists = playlistStore.getPlaylists();
        recyclerView.setLayoutManager(mLayoutManager);
        PlaylistAdapter adapter = new PlaylistAdapter(playlists);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CustomDatePickerDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        //手动设置对话框的大小
        Resources resources = activity.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The window takes 65% of the screen height and 77% of its width, truncated to int. On a
        // 1080×1920 screen that gives 831 by 1248 pixels.
        final int dialogHeight = (int) (dm.heightPixels * 0.65);
        final int dialogWidth = (int) (dm.widthPixels * 0.77);
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * Binds each stored playlist, held as a SongInfo, to a row showing its name, song count and
     * cover.
     */
    private class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<SongInfo> items;

        public PlaylistAdapter(ArrayList<SongInfo> items) {
            this.items = items;
        }

        class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView title;
            TextView subtitle;
            SimpleDraweeView cover;

            public PlaylistViewHolder(View itemView) {
                super(itemView);
                cover = (SimpleDraweeView) itemView.findViewById(R.id.add_playlist_img);
                title = (TextView) itemView.findViewById(R.id.add_playlist_toptext);
                subtitle = (TextView) itemView.findViewById(R.id.add_playlist_bottom_text);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's position at click time; that SongInfo's id is
                // the playlist id passed to addSongs.
                final SongInfo song = items.get(getAdapterPosition());
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Any exception from adding or broadcasting is caught and its
                                // stack trace printed. The thread then ends without crashing, and
                                // the dialog stays open because dismiss is skipped.
                                try {
                                    playlistUpdater.addSongs(activity, song.id, songs);
                                    Intent i = new Intent("com.quanetor.shanzaimusic.playlistcountchanged");
                                    activity.sendBroadcast(i);
                                    dismiss();
                                } catch (Exception e) {
                                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                                }

                            }
                        }
                ).start();

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View v = LayoutInflater.from(activity).inflate(R.layout.fragment_add_playlist_item, parent, false);
            return new PlaylistViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SongInfo playlist = items.get(position);
            final PlaylistViewHolder firstHolder = ((PlaylistViewHolder) holder);
            firstHolder.title.setText(playlist.name);
            // The count is turned into text by concatenation, because setText with an int would be
            // read as a string resource id.
            firstHolder.subtitle.setText(playlist.songCount + "");
            // albumArt is parsed as a URI for the Fresco SimpleDraweeView to load.
            Uri imgUri = Uri.parse(playlist.albumArt);
            firstHolder.cover.setImageURI(imgUri);

        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }


}
