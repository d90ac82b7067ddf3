package com.prirovan.network;

import android.content.Context;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * A request whose body is form data (application/x-www-form-urlencoded). Values that are not
 * strings are sent as their text.
 */
public class NetworkFormRequest extends NetworkRequest {

    private final Map<String, String> params = new HashMap<>();

    public NetworkFormRequest(Context context, int method, String url, Map<?, ?> params,
                              Response.Listener<NetworkResponse> listener) {
        super(context, method, url, null, listener);
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                this.params.put(String.valueOf(entry.getKey()),
                        entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }
}
