package com.quanetor.common.urldrawable;

/**
 * What a ProtocolDownloader reports while it fetches a file. URLDrawable passes one on to its
 * download listener; Adapter is the handler that ignores everything (for a load nobody watches).
 */
public interface URLDrawableHandler
{
    /** The fetch over the network begins. */
    void onFileDownloadStarted();

    /**
     * Progress of the fetch: done bytes of total (total is -1 when the server does not say).
     */
    void onFileDownloadUpdate(long done, long total);

    /** The whole file was received (size in bytes). */
    void onFileDownloadSucceed(long size);

    /** The fetch failed (the HTTP status, or 0 for a connection or I/O error). */
    void onFileDownloadFailed(int errorCode);

    public static class Adapter implements URLDrawableHandler
    {
        public Adapter()
        {
        }

        @Override
        public void onFileDownloadStarted()
        {
        }

        @Override
        public void onFileDownloadUpdate(long done, long total)
        {
        }

        @Override
        public void onFileDownloadSucceed(long size)
        {
        }

        @Override
        public void onFileDownloadFailed(int errorCode)
        {
        }
    }
}
