package com.quanetor.common.volley;

/**
 * A queue of requests with its worker threads, handing on to a Volley queue. Responses and errors are
 * delivered on the main thread.
 */
public class RequestQueue {

    private final com.android.volley.RequestQueue mQueue;

    public RequestQueue(com.android.volley.RequestQueue queue) {
        mQueue = queue;
    }

    public <T> Request<T> add(Request<T> request) {
        request.onQueued();
        mQueue.add(request.delegate());
        return request;
    }

    /** (Re)starts the worker threads; the queues made by toolbox.Volley are already started. */
    public void start() {
        mQueue.start();
    }

    /** Stops the worker threads; requests still queued are not sent. */
    public void stop() {
        mQueue.stop();
    }
}
