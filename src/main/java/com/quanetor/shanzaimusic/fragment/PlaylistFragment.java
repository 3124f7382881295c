/*
 * Shows the play queue as a dialog pinned to the bottom of the screen. refresh copies the queue
 * ids and the id-to-track map from MusicPlayer into fields, and the adapter reads only those
 * fields, so the list changes only when refresh runs. It runs when the view is made, after a row
 * tap, and on each META_CHANGED or QUEUE_CHANGED broadcast while the dialog is started. The add
 * button gathers the tracks of the current copy and hands them to AddPlaylistDialog.
 */
package com.quanetor.shanzaimusic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quanetor.shanzai.R;
import com.quanetor.shanzaimusic.dialog.AddPlaylistDialog;
import com.quanetor.shanzaimusic.info.MusicInfo;
import com.quanetor.shanzaimusic.service.MediaService;
import com.quanetor.shanzaimusic.service.MusicPlayer;

import java.util.ArrayList;
import java.util.Map;

/**
 * The play queue as a popup over the playing screen: one row per track, the current one marked;
 * tapping a row plays that track; "添加到歌单" adds the queue to a saved playlist (AddPlaylistDialog).
 */
public class PlaylistFragment extends DialogFragment {
    /**
     * Title colour of the row at the live queue position; other rows are black.
     */
    private static final int CURRENT_COLOR = 0xFFD33A31;

    private TextView title;
    private QueueAdapter adapter;
    /**
     * Starts empty so getItemCount is 0 before the first refresh.
     */
    private long[] queue = new long[0];
    private Map<Long, MusicInfo> infos;

    /**
     * Either broadcast re-reads everything; the intent's action and extras are not looked at.
     */
    private final BroadcastReceiver queueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Has to be called before the dialog gets its content view, which happens after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.fragment_playlist, container, false);
        title = (TextView) root.findViewById(R.id.playlist_title);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.playlist_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new QueueAdapter();
        list.setAdapter(adapter);
        root.findViewById(R.id.playlist_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids with no entry in infos are skipped, so the list keeps queue order but can be
                // shorter than the queue.
                ArrayList<MusicInfo> songs = new ArrayList<>();
                for (long id : queue) {
                    if (infos.get(id) != null) {
                        songs.add(infos.get(id));
                    }
                }
                AddPlaylistDialog.newInstance(songs).show(getFragmentManager(), "addplaylist");
            }
        });
        // title and adapter are assigned above, so refresh can fill them now.
        refresh();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Full width and 60% of screen height, for example 1152 px on a 1920 px screen; placed
        // after super.onStart, which shows the dialog.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (getResources().getDisplayMetrics().heightPixels * 0.6));
        window.setGravity(Gravity.BOTTOM);
        IntentFilter filter = new IntentFilter(MediaService.META_CHANGED);
        filter.addAction(MediaService.QUEUE_CHANGED);
        // Registered in onStart and unregistered in onStop, so each start is balanced and
        // broadcasts arrive only while the dialog is started.
        getActivity().registerReceiver(queueReceiver, filter);
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(queueReceiver);
        super.onStop();
    }

    private void refresh() {
        queue = MusicPlayer.getQueue();
        infos = MusicPlayer.getPlayInfos();
        // For example 12 ids give the title 播放列表（12）.
        title.setText("播放列表（" + queue.length + "）");
        adapter.notifyDataSetChanged();
    }

    private class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView artist;

            Holder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.playlist_item_title);
                artist = (TextView) itemView.findViewById(R.id.playlist_item_artist);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is the row's index in queue; refresh then repaints so
                        // the marked row moves to the tapped one.
                        MusicPlayer.setQueuePosition(getAdapterPosition());
                        refresh();
                    }
                });
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_playlist_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // A queue id missing from infos shows blank texts.
            MusicInfo info = infos.get(queue[position]);
            holder.name.setText(info != null ? info.musicName : "");
            holder.artist.setText(info != null ? info.artist : "");
            // Compared with MusicPlayer's live position, not the copied queue, so the mark follows
            // playback between refreshes only when rows rebind.
            holder.name.setTextColor(position == MusicPlayer.getQueuePosition() ? CURRENT_COLOR : Color.BLACK);
        }

        @Override
        public int getItemCount() {
            // Sized from the copied queue, which is the same array onBindViewHolder indexes.
            return queue.length;
        }
    }
}
