package com.quanetor.common.volley;

/**
 * Thrown by getHeaders or getBody when the request cannot be authorised.
 */
public class AuthFailureError extends VolleyError {

    public AuthFailureError() {
    }
}
