package com.prirovan.network;

import android.content.Context;

import com.android.volley.Response;
import com.prirovan.model.DataPart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data request: the text fields, then the file as the part named "file".
 */
public class NetworkMultipartRequest extends NetworkRequest {

    private final String boundary = "prirovan-" + System.currentTimeMillis();
    private final Map<String, String> params;
    private final DataPart dataPart;

    public NetworkMultipartRequest(Context context, int method, String url, Map<String, String> params,
                                   DataPart dataPart, Response.Listener<NetworkResponse> listener) {
        super(context, method, url, null, listener);
        this.params = params;
        this.dataPart = dataPart;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                            + entry.getKey() + "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n");
                }
            }
            if (dataPart != null) {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + dataPart.getFileName() + "\"\r\nContent-Type: " + dataPart.getType() + "\r\n\r\n");
                out.write(dataPart.getContent());
                write(out, "\r\n");
            }
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
