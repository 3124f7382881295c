/* Stand-in for the hidden platform interface com.android.internal.util.Predicate, which Fresco 1.3.0's image pipeline uses and
   which later Android versions (and so android-all 15) no longer have. */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
