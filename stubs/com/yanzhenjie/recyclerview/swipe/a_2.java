/* Stand-in for SwipeRecyclerView's Closeable (com.yanzhenjie.recyclerview.swipe.Closeable, shrunk
 * to a_2): the row whose menu was clicked. a() = smoothCloseMenu. */
package com.yanzhenjie.recyclerview.swipe;

public interface a_2 {
    void a();
}
