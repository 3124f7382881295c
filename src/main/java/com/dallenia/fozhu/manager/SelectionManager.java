package com.dallenia.fozhu.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Multi-selection state of the photo picker. The root holds one manager per caller (the key the
 * picker is opened with), so each caller keeps its own selection until it clears it. The selected
 * paths keep the order in which they were chosen.
 */
public class SelectionManager {

    private static final SelectionManager sRoot = new SelectionManager();

    private final Map<String, SelectionManager> mChildren = new HashMap<String, SelectionManager>();
    private final ArrayList<String> mSelected = new ArrayList<String>();
    private int mMaxSelect = Integer.MAX_VALUE;
    private OnSelectionChangeListener mListener;

    public static SelectionManager getRoot() {
        return sRoot;
    }

    /**
     * The manager under key, created empty the first time.
     */
    public synchronized SelectionManager getSelectionManager(String key) {
        SelectionManager manager = mChildren.get(key);
        if (manager == null) {
            manager = new SelectionManager();
            mChildren.put(key, manager);
        }
        return manager;
    }

    /**
     * At most max paths can be selected; toggling another one on is then ignored.
     */
    public void setMaxSelect(int max) {
        mMaxSelect = max;
    }

    /**
     * Selects the path, or deselects it if it was selected.
     */
    public void toggle(String path) {
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() < mMaxSelect) {
            mSelected.add(path);
        } else {
            return;
        }
        notifyChange();
    }

    public boolean isItemSelected(String path) {
        return mSelected.contains(path);
    }

    /**
     * A copy of the selected paths, in the order chosen.
     */
    public ArrayList<String> getSelected() {
        return new ArrayList<String>(mSelected);
    }

    public int getSelectedCount() {
        return mSelected.size();
    }

    public void deSelectAll() {
        if (mSelected.isEmpty()) {
            return;
        }
        mSelected.clear();
        notifyChange();
    }

    /**
     * Null removes the listener.
     */
    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        mListener = listener;
    }

    private void notifyChange() {
        if (mListener != null) {
            mListener.onSelectionChange(mSelected.size());
        }
    }

    public interface OnSelectionChangeListener {
        void onSelectionChange(int selectedCount);
    }
}
