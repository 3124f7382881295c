/* Stand-in for NativeMemoryChunk of Fresco's image pipeline (com.facebook.fresco:imagepipeline
   1.3.0, served): the served class keeps the bytes of every fetched image in native memory through
   libimagepipeline.so, which the AAR ships for Android's processors only. On this host the library
   cannot load, the class fails to initialise on the pipeline's threads and every network image
   (SimpleDraweeView) stays empty. This one keeps the bytes in a Java array; the members are those of
   the served class, which it replaces (its .class overwrites the unpacked one). */
package com.facebook.imagepipeline.memory;

import com.facebook.common.internal.Preconditions;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicLong;

public class NativeMemoryChunk implements Closeable {

    private static final AtomicLong sNextPtr = new AtomicLong(1);

    /** Not an address here: a number of its own, by which copy() orders its two locks. */
    private final long mNativePtr;
    private final int mSize;
    private byte[] mData;
    private boolean mClosed;

    public NativeMemoryChunk(int size) {
        Preconditions.checkArgument(size > 0);
        mSize = size;
        mData = new byte[size];
        mNativePtr = sNextPtr.getAndIncrement();
        mClosed = false;
    }

    public NativeMemoryChunk() {
        mSize = 0;
        mNativePtr = 0;
        mClosed = true;
    }

    @Override
    public synchronized void close() {
        if (!mClosed) {
            mClosed = true;
            mData = null;
        }
    }

    public synchronized boolean isClosed() {
        return mClosed;
    }

    public int getSize() {
        return mSize;
    }

    /** Copies count bytes (fewer at the end of the chunk) from byteArray to offset. */
    public synchronized int write(int offset, byte[] byteArray, int byteArrayOffset, int count) {
        Preconditions.checkNotNull(byteArray);
        Preconditions.checkState(!isClosed());
        int actualCount = adjustByteCount(offset, count);
        checkBounds(offset, byteArray.length, byteArrayOffset, actualCount);
        System.arraycopy(byteArray, byteArrayOffset, mData, offset, actualCount);
        return actualCount;
    }

    /** Copies count bytes (fewer at the end of the chunk) from offset to byteArray. */
    public synchronized int read(int offset, byte[] byteArray, int byteArrayOffset, int count) {
        Preconditions.checkNotNull(byteArray);
        Preconditions.checkState(!isClosed());
        int actualCount = adjustByteCount(offset, count);
        checkBounds(offset, byteArray.length, byteArrayOffset, actualCount);
        System.arraycopy(mData, offset, byteArray, byteArrayOffset, actualCount);
        return actualCount;
    }

    public synchronized byte read(int offset) {
        Preconditions.checkState(!isClosed());
        Preconditions.checkArgument(offset >= 0);
        Preconditions.checkArgument(offset < mSize);
        return mData[offset];
    }

    /** Copies count bytes to another chunk, holding both locks (the lower number first). */
    public void copy(int offset, NativeMemoryChunk other, int otherOffset, int count) {
        Preconditions.checkNotNull(other);
        Preconditions.checkArgument(other.getNativePtr() != getNativePtr());
        if (other.getNativePtr() < mNativePtr) {
            synchronized (other) {
                synchronized (this) {
                    doCopy(offset, other, otherOffset, count);
                }
            }
        } else {
            synchronized (this) {
                synchronized (other) {
                    doCopy(offset, other, otherOffset, count);
                }
            }
        }
    }

    public long getNativePtr() {
        return mNativePtr;
    }

    private void doCopy(int offset, NativeMemoryChunk other, int otherOffset, int count) {
        Preconditions.checkState(!isClosed());
        Preconditions.checkState(!other.isClosed());
        int actualCount = adjustByteCount(offset, count);
        checkBounds(offset, other.getSize(), otherOffset, actualCount);
        System.arraycopy(mData, offset, other.mData, otherOffset, actualCount);
    }

    private int adjustByteCount(int offset, int count) {
        int available = Math.max(0, mSize - offset);
        return Math.min(available, count);
    }

    private void checkBounds(int myOffset, int otherLength, int otherOffset, int count) {
        Preconditions.checkArgument(count >= 0);
        Preconditions.checkArgument(myOffset >= 0);
        Preconditions.checkArgument(otherOffset >= 0);
        Preconditions.checkArgument(myOffset + count <= mSize);
        Preconditions.checkArgument(otherOffset + count <= otherLength);
    }
}
