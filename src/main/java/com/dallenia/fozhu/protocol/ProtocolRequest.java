/*
 * Sends one protobuf POST and hands the decoded result to an IProtocolEngine. The body is either
 * raw bytes or a serialized AppRequest, chosen in getBody. parseNetworkResponse rejects non-200
 * replies and gunzips the payload when the response header asks for it. deliverResponse then
 * parses an AppResponse and calls onProtocolRequestFinish, while deliverError calls it with a null
 * response. Each delivery path appends one line to http.log.
 */
package com.dallenia.fozhu.protocol;

import com.google.protobuf.InvalidProtocolBufferException;
import com.quanetor.common.utils.Closer;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.volley.AuthFailureError;
import com.quanetor.common.volley.NetworkResponse;
import com.quanetor.common.volley.Request;
import com.quanetor.common.volley.Response;
import com.quanetor.common.volley.VolleyError;
import com.dallenia.basic.InterfaceProto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class ProtocolRequest extends Request<byte[]> {

    private static final String TAG = "ProtocolRequest";
    private static final int BUFFER_SIZE = 1024;

    private IProtocolEngine mEngine;
    /**
     * Each constructor sets only one of mAppRequest and mData; mAppRequest also supplies the
     * command names for the success log.
     */
    private InterfaceProto.AppRequest mAppRequest;
    private int mSeqId;
    private byte[] mData;

    public ProtocolRequest(String url, IProtocolEngine engine, InterfaceProto.AppRequest appRequest, int seq) {
        // No listener is passed; results reach the engine only through the deliverResponse and
        // deliverError overrides below.
        super(Method.POST, url, null);
        mEngine = engine;
        mAppRequest = appRequest;
        mSeqId = seq;
    }

    public ProtocolRequest(String url, IProtocolEngine engine, byte[] data, int seq) {
        super(Method.POST, url, null);
        mEngine = engine;
        mData = data;
        mSeqId = seq;
    }

    /**
     * Reads the whole gzip stream into memory and returns the inflated bytes. It returns null when
     * the input is not valid gzip or reading fails, and the finally block closes all three streams
     * on both paths.
     */
    public static byte[] decryptGZIP(byte[] data) {
        GZIPInputStream gzipIn = null;
        ByteArrayInputStream bios = null;
        ByteArrayOutputStream baos = null;
        try {
            bios = new ByteArrayInputStream(data);
            gzipIn = new GZIPInputStream(bios);
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            baos = new ByteArrayOutputStream();
            while ((len = gzipIn.read(buf, 0, BUFFER_SIZE)) != -1) {
                baos.write(buf, 0, len);
            }
            baos.flush();
            byte[] bytes = baos.toByteArray();
            return bytes;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Closer.close(baos);
            Closer.close(gzipIn);
            Closer.close(bios);
        }
        return null;

    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // Every request carries this header set to GZIP; getBody itself sends the bytes unchanged.
        headers.put("Kaopu-Encoding", "GZIP");
        return headers;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Raw bytes take precedence over an AppRequest; with neither set, the body is null.
        if (mData != null) {
            return mData;
        }
        if (mAppRequest == null) {
            return null;
        }
        return mAppRequest.toByteArray();
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        if (response == null) {
            return null;
        }
        if (response.statusCode != 200) {// 返回码异常
            return Response.error(new VolleyError(response));
        }
        byte[] data;
        // Header name and value are compared case-insensitively. If decompression fails, data is
        // null and reported as an error.
        if (response.headers.get("Kaopu-Encoding") != null && response.headers.get("Kaopu-Encoding").equalsIgnoreCase("GZIP")) {
            data = decryptGZIP(response.data);
            if (data == null) {
                return Response.error(new VolleyError(response));
            }
        } else {
            data = response.data;
        }
        return Response.success(data, null);
    }

    /**
     * On success the engine gets the request id carried inside the response, not mSeqId, together
     * with code 0, so callers match replies by that id.
     */
    @Override
    protected void deliverResponse(byte[] response) {
        InterfaceProto.AppResponse appResponse = null;
        String logMsg = "ProtocolRequest: ";
        try {
            // If parsing fails the engine is notified as in deliverError, with a null response.
            appResponse = InterfaceProto.AppResponse.parseFrom(response);
        } catch (InvalidProtocolBufferException e) {
            ULog.e(TAG, "diliver reponse ex: ", e);
            logMsg += "parse byte[] ex, " + e.toString();
            if (mEngine != null) {
                mEngine.onProtocolRequestFinish(mSeqId, getResultCode(), null);
            }
        }
        if (appResponse != null) {
            if (mEngine != null) {
                mEngine.onProtocolRequestFinish(appResponse.getRequestId(), 0, appResponse);
            }
            //request
            if (mAppRequest != null) {
                // Command names are joined for the log; for example, two items with commands A and
                // B give "[A, B]".
                List<InterfaceProto.RequestItem> requestItems = mAppRequest.getReqsList();
                StringBuilder cmDs = new StringBuilder();
                cmDs.append("[");
                for (int i = 0; i < requestItems.size(); i++) {
                    cmDs.append(requestItems.get(i).getCommand().name());
                    if (i != requestItems.size() - 1) {
                        cmDs.append(", ");
                    }
                }
                cmDs.append("]");
                logMsg += "cmd: " + cmDs.toString();
            }
        }
        // One line is logged per delivery, including the parse-failure case, where only the
        // exception text follows the prefix.
        ULog.fDev(logMsg, "http.log", true);
    }

    /**
     * Failures report mSeqId, since no response id is available, together with getResultCode and a
     * null response.
     */
    @Override
    public void deliverError(VolleyError error) {
        if (mEngine != null) {
            mEngine.onProtocolRequestFinish(mSeqId, getResultCode(), null);
        }
        //request
        if (mAppRequest != null) {
            List<InterfaceProto.RequestItem> requestItems = mAppRequest.getReqsList();
            StringBuilder cmDs = new StringBuilder();
            cmDs.append("[");
            for (int i = 0; i < requestItems.size(); i++) {
                cmDs.append(requestItems.get(i).getCommand().name());
                if (i != requestItems.size() - 1) {
                    cmDs.append(", ");
                }
            }
            cmDs.append("] ");
        }
        String log = null;
        // The log line records only the error text, or a fixed note when no error object was
        // passed.
        if (error != null) {
            //response
            log = "ProtocolRequest: " + error.toString();
        } else {
            log = "ProtocolRequest: " + "VolleyError is null.";
        }
        ULog.fDev(log, "http.log", true);
    }

}
