package com.quanetor.common.volley.toolbox.multipart;

import com.android.volley.toolbox.HttpClientStack;

import org.apache.http.client.HttpClient;

/**
 * The stack of the upload queue: sends each request, headers and body as the request gives them,
 * through the given Apache HttpClient (Volley's HttpClientStack does the work).
 */
@SuppressWarnings("deprecation")
public class MultipartClientStack extends HttpClientStack {

    public MultipartClientStack(HttpClient client) {
        super(client);
    }
}
