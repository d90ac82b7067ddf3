package com.prirovan.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A request whose body is JSON text. Its answer, or its failure, reaches the one listener as a
 * {@link com.prirovan.network.NetworkResponse}; a failure also shows a toast.
 */
public class NetworkRequest extends Request<com.prirovan.network.NetworkResponse> {

    protected final Context context;
    private final String body;
    private final Response.Listener<com.prirovan.network.NetworkResponse> listener;

    public NetworkRequest(Context context, int method, String url, String body,
                          Response.Listener<com.prirovan.network.NetworkResponse> listener) {
        super(method, url, null);
        this.context = context;
        this.body = body;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put(ApiConstants.Header.AUTHORIZATION, PreferenceManager.getString(context, "authToken"));
        headers.put(ApiConstants.Header.CLIENT_TIME, String.valueOf(System.currentTimeMillis()));
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return ApiConstants.Header.APPLICATION_JSON + "; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Without a JSON body, Volley encodes getParams() as form data (null when there are none).
        return body == null ? super.getBody() : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<com.prirovan.network.NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject json = new JSONObject(new String(response.data, StandardCharsets.UTF_8));
            return Response.success(com.prirovan.network.NetworkResponse.fromJson(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(com.prirovan.network.NetworkResponse response) {
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // An error status with a JSON answer is still the backend's answer.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                JSONObject json = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                listener.onResponse(com.prirovan.network.NetworkResponse.fromJson(json));
                return;
            } catch (JSONException ignored) {
                // Not JSON: reported below as a failure.
            }
        }
        String message = "Unable to reach the server. Please try again.";
        CommonUtil.makeToast(context, message);
        listener.onResponse(new com.prirovan.network.NetworkResponse(0, message, null));
    }
}
