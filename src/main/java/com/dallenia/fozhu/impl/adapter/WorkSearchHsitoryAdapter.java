/*
 * Shows past search keys as a plain list, with one row per saved entry holding only its key text.
 * bindView reuses a recycled view when that view's tag holds this adapter's holder. Otherwise it
 * inflates item_search_history and keeps the looked-up views in the new view's tag.
 */
package com.dallenia.fozhu.impl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.quanetor.common.widget.CusTextView;
import com.quanetor.common.widget.SearchResultDialog;
import com.dallenia.fozhu.R;

import java.util.List;

public class WorkSearchHsitoryAdapter extends BaseListAdapter<SearchResultDialog.HistoryMode> {

    View.OnClickListener mListener;

    public WorkSearchHsitoryAdapter(Context context, List<SearchResultDialog.HistoryMode> list, View.OnClickListener listener) {
        super(context, list);
        mListener = listener;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {

        SearchResultDialog.HistoryMode room = (SearchResultDialog.HistoryMode) getItem(position);
        View view = convertView;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout root's layout parameters are not
            // resolved against the list.
            view = mInflater.inflate(R.layout.item_search_history, null);
            init(view, holder);
            view.setTag(holder);
        } else {
            Object tag = view.getTag();
            if (tag instanceof ViewHolder) {
                holder = (ViewHolder) tag;
            } else {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_search_history, null);
                init(view, holder);
                view.setTag(holder);
            }
        }
        if (holder != null)
            handleItem(holder, room);
        return view;
    }

    private void handleItem(ViewHolder holder, final SearchResultDialog.HistoryMode room) {
        // Only the key text is bound; the button and panel are looked up but receive no content or
        // listeners here.
        holder.mName.setText(room.getKey());
    }

    /**
     * Fills the holder from a freshly inflated row, and it runs before setTag so that a reused
     * view carries a filled holder.
     */
    private void init(View view, ViewHolder holder) {
        holder.mBtnFollow = (ImageButton) view.findViewById(R.id.fans_follow);
        holder.mPanel = (LinearLayout) view.findViewById(R.id.rl);
        holder.mName = (CusTextView) view.findViewById(R.id.tv_name);
    }

    static class ViewHolder {
        private CusTextView mName;
        private ImageButton mBtnFollow;
        private LinearLayout mPanel;
    }
}
