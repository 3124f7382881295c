/*
 * Lists single chanting tracks, each row showing a one-based number, the title, the author name
 * and a play icon wired to the shared MusicPlayer. Tapping a row's icon either toggles the track
 * already loaded or starts a one-track playlist for that row, then redraws every row. On each
 * bind, updatePlayIcon recomputes the icon from the player's current id and playing flag. Rows
 * arrive through notifyDataChanged, which replaces the list on refresh and appends otherwise.
 */
package com.dallenia.fozhu.impl.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanetor.common.widget.CusTextView;
import com.quanetor.shanzaimusic.info.MusicInfo;
import com.quanetor.shanzaimusic.service.MusicPlayer;
import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.recyclerview.HFAdapter;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZhuanDetailAdapter extends HFAdapter implements IDataAdapter<List<ModelProto.ChantingSingle>> {

    protected List<ModelProto.ChantingSingle> list = new ArrayList<>();

    public ZhuanDetailAdapter() {

    }

    /**
     * Keeps the given list itself rather than a copy, so later refreshes change the caller's list.
     */
    public ZhuanDetailAdapter(List<ModelProto.ChantingSingle> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolderHF(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chantingsingle, parent, false)) {};
        return holder;
    }

    @Override
    public void onBindViewHolderHF(RecyclerView.ViewHolder h, int position) {
        final ModelProto.ChantingSingle room = list.get(position);
        ViewHolder holder = (ViewHolder) h;
        holder.mName.setText(room.getName());
        // Rows are numbered from one, so position 0 shows "1".
        holder.mNo.setText(String.valueOf(position + 1));
        holder.mAllNum.setText(room.getAuthor().getName());
        // A new listener is set on every bind, so a recycled holder always acts on the track it
        // currently shows.
        holder.mState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This track is already the player's current one, so it is toggled between playing
                // and paused instead of started again.
                if (MusicPlayer.getCurrentAudioId() == room.getId()) {
                    MusicPlayer.playOrPause();
                } else {
                    // Otherwise a one-entry playlist is built: the id array and the map both hold
                    // the track's songId, and playAll starts at index 0, the only entry.
                    HashMap<Long, MusicInfo> currPlayLists = new HashMap<Long, MusicInfo>();
                    long[] medis = new long[1];
                    MusicInfo mi = MusicInfo.from(room);
                    medis[0] = mi.songId;
                    currPlayLists.put(medis[0], mi);
                    MusicPlayer.playAll(currPlayLists, medis, 0, false);

                }
                // Redraws every row rather than only this one, so the row that was playing before
                // also gets its icon reset.
                notifyDataSetChanged();
            }
        });
        // The icon reflects the player's state at bind time and changes only when rows are
        // rebound.
        updatePlayIcon(holder.mState, room);
    }

    /**
     * Shows ic_play_2 only when the player is playing and its current id equals this track's id; a
     * paused player or another track gives ic_stop, e.g. this track current but paused shows
     * ic_stop.
     */
    private void updatePlayIcon(ImageView icon, ModelProto.ChantingSingle cSingle){
        boolean isPlaying = MusicPlayer.isPlaying();
        boolean isMyPlay = MusicPlayer.getCurrentAudioId() == cSingle.getId();
        if(isPlaying && isMyPlay){
            icon.setImageResource(R.drawable.ic_play_2);
        }else{
            icon.setImageResource(R.drawable.ic_stop);
        }

    }

    @Override
    public int getItemCountHF() {
        return list.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected CusTextView mName;
        protected CusTextView mNo;
        protected CusTextView mAllNum;
        protected CusTextView mTodayNum;
        protected ImageView mState;

        public ViewHolder(View view) {
            super(view);
            mName = (CusTextView) view.findViewById(R.id.tv_name);
            mNo = (CusTextView) view.findViewById(R.id.tv_no);
            mAllNum = (CusTextView) view.findViewById(R.id.tv_all_num);
            mState = (ImageView) view.findViewById(R.id.img);
        }
    }

    @Override
    public void notifyDataChanged(List<ModelProto.ChantingSingle> data, boolean isRefresh) {
        // With isRefresh true the old rows are dropped first; otherwise the new tracks are
        // appended after the existing ones.
        if(isRefresh){
            list.clear();
        }
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public List<ModelProto.ChantingSingle> getData() {
        return list;
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

}
