/* Stand-in for SwipeRecyclerView's SwipeMenuCreator (com.yanzhenjie.recyclerview.swipe) under its
 * real name; it is the shrunk i. */
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator extends i {
}
