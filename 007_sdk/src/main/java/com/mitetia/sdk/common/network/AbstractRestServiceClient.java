/*
 * Writes a request body onto an already opened HttpURLConnection for REST client subclasses.
 * prepareBody turns on output and chunked streaming, copies the given headers and marks gzip when
 * asked. It then streams the bytes through a buffer over either the raw connection stream or a
 * gzip wrapper chosen by getOutputStreamForConnection.
 */
package com.mitetia.sdk.common.network;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPOutputStream;

public abstract class AbstractRestServiceClient implements RestServiceClient {
    /**
     * Prepares the body of the request
     */
    protected void prepareBody(HttpURLConnection conn, String content, HeaderSet headers, boolean isGzip) {
        try {
            byte[] requestData = content.getBytes();

            conn.setDoOutput(true);
            // A chunk length of 0 asks for the default chunk size, so the body length need not be
            // known before writing starts.
            conn.setChunkedStreamingMode(0);

            // Add any headers
            for (String key : headers.keySet()) {
                conn.setRequestProperty(key, headers.get(key));
            }

            if (isGzip) {
                conn.setRequestProperty("Content-Encoding", "gzip");
            }

            BufferedOutputStream os = new BufferedOutputStream(
                    getOutputStreamForConnection(conn, isGzip));

            try {
                os.write(requestData);
            } finally {
                // Closing the outer buffer also closes the gzip stream under it, which is what
                // finishes the compressed output.
                os.close();
            }
        } catch (IOException e) {
            // The IOException is logged and swallowed, so the caller goes on to ask for the
            // response as usual.
            Logging.log(Logging.LogLevel.ERROR, LogTags.NETWORK, e.toString(), e);
            // An error here means we couldn't send. Break out of it.
        }
    }

    private OutputStream getOutputStreamForConnection(HttpURLConnection conn, boolean isGzip) throws IOException {
        OutputStream os;

        if (isGzip) {
            os = new GZIPOutputStream(conn.getOutputStream());
        } else {
            os = conn.getOutputStream();
        }

        return os;
    }
}
