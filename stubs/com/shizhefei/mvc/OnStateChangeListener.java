/* Stand-in for OnStateChangeListener (com.shizhefei.mvc, MVCHelper library): told when a refresh or a
 * load-more starts and ends, with the adapter as an IDataAdapter. It is a shrunk
 * com.shizhefei.a.k, so the shrunk helper takes it; the b_2 callbacks k declares are handed on to
 * the IDataAdapter ones. */
package com.shizhefei.mvc;

import com.shizhefei.a.b_2;
import com.shizhefei.a.k;

public interface OnStateChangeListener<DATA> extends k<DATA> {

    void onStartRefresh(IDataAdapter<DATA> adapter);

    void onEndRefresh(IDataAdapter<DATA> adapter, DATA result);

    void onStartLoadMore(IDataAdapter<DATA> adapter);

    void onEndLoadMore(IDataAdapter<DATA> adapter, DATA result);

    @Override
    default void onStartRefresh(b_2<DATA> adapter) {
        onStartRefresh(AsDataAdapter.of(adapter));
    }

    @Override
    default void onEndRefresh(b_2<DATA> adapter, DATA result) {
        onEndRefresh(AsDataAdapter.of(adapter), result);
    }

    @Override
    default void onStartLoadMore(b_2<DATA> adapter) {
        onStartLoadMore(AsDataAdapter.of(adapter));
    }

    @Override
    default void onEndLoadMore(b_2<DATA> adapter, DATA result) {
        onEndLoadMore(AsDataAdapter.of(adapter), result);
    }
}

/** Shows a b_2 adapter as an IDataAdapter (the adapter itself when it already is one). */
final class AsDataAdapter<DATA> implements IDataAdapter<DATA> {
    private final b_2<DATA> mAdapter;

    private AsDataAdapter(b_2<DATA> adapter) {
        mAdapter = adapter;
    }

    static <DATA> IDataAdapter<DATA> of(b_2<DATA> adapter) {
        if (adapter == null || adapter instanceof IDataAdapter) {
            return (IDataAdapter<DATA>) adapter;
        }
        return new AsDataAdapter<>(adapter);
    }

    @Override
    public void notifyDataChanged(DATA data, boolean isRefresh) {
        mAdapter.notifyDataChanged(data, isRefresh);
    }

    @SuppressWarnings("unchecked")
    @Override
    public DATA getData() {
        return (DATA) mAdapter.getData();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }
}
