/*
 * Shows a numbered list of ChantingPlayRecord entries with name and author. Each row has an icon
 * that starts or stops playback of that record through MusicPlayer. Rows are inflated by
 * onCreateContentView and wrapped in DefaultViewHolder by onCompatCreateViewHolder. Row clicks
 * pass the adapter position to the OnItemClickListener set on the adapter, which each bind copies
 * onto the holder. titles is the caller's own list and is modified in place by notifyDataChanged.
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
import com.shizhefei.a.b_2;
import com.yanzhenjie.recyclerview.swipe.h;
import com.dallenia.basic.ModelProto;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.listener.OnItemClickListener;

import java.util.HashMap;
import java.util.List;

public class HistoryAdapter extends h<HistoryAdapter.DefaultViewHolder> implements b_2<List<ModelProto.ChantingPlayRecord>> {

    static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected CusTextView mName;
        protected CusTextView mNo;
        protected ImageView mState;
        protected CusTextView mAllNum;

        OnItemClickListener mOnItemClickListener;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mName = (CusTextView) itemView.findViewById(R.id.tv_name);
            mNo = (CusTextView) itemView.findViewById(R.id.tv_no);
            mAllNum = (CusTextView) itemView.findViewById(R.id.tv_all_num);
            mState = (ImageView) itemView.findViewById(R.id.img);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition gives the position at click time and may be
                // RecyclerView.NO_POSITION while an update is pending.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }

        }
    }

    private List<ModelProto.ChantingPlayRecord> titles;

    /**
     * Stores the reference, not a copy. A null list shows zero rows, but notifyDataChanged,
     * getData callers and isEmpty need it to be non-null.
     */
    public HistoryAdapter(List<ModelProto.ChantingPlayRecord> titles) {
        this.titles = titles;

    }

    private OnItemClickListener mOnItemClickListener;


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }


    @Override
    public int getItemCount() {
        return (titles == null) ? 0 : titles.size();
    }


    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chantingsingle, parent, false);
        return view;
    }

    @Override
    public HistoryAdapter.DefaultViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new HistoryAdapter.DefaultViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.DefaultViewHolder holder, int position) {
        final ModelProto.ChantingPlayRecord room = titles.get(position);
        // Assigned on every bind because recycled holders may have been created before
        // setOnItemClickListener was called.
        holder.setOnItemClickListener(mOnItemClickListener);
        holder.mName.setText(room.getSingleName());
        // Shows a 1-based index, so position 0 reads "1".
        holder.mNo.setText(String.valueOf(position + 1));
        holder.mAllNum.setText(room.getAuthorName());

        holder.mState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the player's current id is this record, the tap stops it. Otherwise the tap
                // builds a one-entry map and id array from the record and plays index 0.
                if (MusicPlayer.getPlayingId() == room.getSingleId()) {
                    MusicPlayer.stop();
                } else {
                    HashMap<Long, MusicInfo> playingMusic = new HashMap<>();
                    long[] musicIds = new long[1];
                    MusicInfo info = MusicInfo.fromRecord(room);
                    musicIds[0] = info.id;
                    playingMusic.put(musicIds[0], info);
                    MusicPlayer.play(playingMusic, musicIds, 0, false);
                }
                // Rebinds every row so that all icons reflect the new player state, including the
                // row that previously held the playing record.
                notifyDataSetChanged();
            }
        });
        updatePlayIcon(holder.mState, room);
    }

    private void updatePlayIcon(ImageView item, ModelProto.ChantingPlayRecord room) {
        // Shows ic_play_2 only when the player is playing and its id matches this record. Every
        // other case, including this record loaded but not playing, shows ic_stop.
        boolean isPlaying = MusicPlayer.isPlaying();
        boolean isCurrent = MusicPlayer.getPlayingId() == room.getSingleId();
        if (!isPlaying || !isCurrent) {
            item.setImageResource(R.drawable.ic_stop);
        } else {
            item.setImageResource(R.drawable.ic_play_2);
        }
    }

    @Override
    public void notifyDataChanged(List<ModelProto.ChantingPlayRecord> data, boolean isClearData) {
        if (isClearData) {
            titles.clear();
        }
        titles.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public List<ModelProto.ChantingPlayRecord> getData() {
        return titles;
    }

    @Override
    public boolean isEmpty() {
        return titles.isEmpty();
    }
}
