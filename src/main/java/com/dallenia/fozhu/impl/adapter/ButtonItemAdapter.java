/*
 * Shows a fixed array of text items, loaded from a string-array resource, as rows of the
 * dialog_customlistitem layout with one title per row. Each row's view holder listens for its own
 * clicks and forwards the holder's current adapter position to the ItemCallback set on the
 * adapter, doing nothing while no callback is set.
 */
package com.dallenia.fozhu.impl.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.ArrayRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallenia.fozhu.R;

public class ButtonItemAdapter extends RecyclerView.Adapter<ButtonItemAdapter.ButtonVH> {
    private final CharSequence[] items;
    private ItemCallback itemCallback;

    public ButtonItemAdapter(Context context, @ArrayRes int arrayRes) {
        // The array is read once here, so the row count and texts stay fixed for the adapter's
        // life.
        this(context.getResources().getTextArray(arrayRes));
    }

    private ButtonItemAdapter(CharSequence[] items) {
        this.items = items;
    }

    public void setCallbacks(ItemCallback callbacks) {
        this.itemCallback = callbacks;
    }

    @Override
    public ButtonVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_customlistitem, parent, false);
        return new ButtonVH(v, this);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(ButtonVH holder, int index) {
        holder.title.setText(items[index]);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }


    /**
     * Holds its adapter so that a click reads whatever callback is set at click time, not the one
     * set when the row was created.
     */
    static class ButtonVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ButtonItemAdapter adapter;
        final TextView title;

        ButtonVH(View v, ButtonItemAdapter adapter) {
            super(v);
            this.title = (TextView) v.findViewById(R.id.md_title);
            this.adapter = adapter;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (adapter.itemCallback == null) return;
            // getAdapterPosition is used instead of a stored index so a recycled holder reports
            // the row it shows now; it can be RecyclerView.NO_POSITION while layout is pending.
            adapter.itemCallback.onItemClicked(getAdapterPosition());
        }
    }


    public interface ItemCallback {
        void onItemClicked(int position);
    }

}
