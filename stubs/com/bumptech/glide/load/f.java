/* Stand-in for Glide 3's Transformation under its shrunk name (com.bumptech.glide.load.f): every
 * transformation implements it, so arrays of f and of Transformation go to the same request
 * builder method. */
package com.bumptech.glide.load;

public interface f<T> extends Transformation<T> {
}
