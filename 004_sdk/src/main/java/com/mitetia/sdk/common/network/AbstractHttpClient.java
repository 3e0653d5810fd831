/*
 * Shared base for HTTP clients that writes a string request body onto an HttpURLConnection, with
 * optional GZIP compression of that body. A subclass opens and configures the connection, calls
 * writeBody, and then reads and handles the response itself.
 */
package com.mitetia.sdk.common.network;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPOutputStream;

public abstract class AbstractHttpClient implements HttpClient {

    private OutputStream createOutputStream(HttpURLConnection conn, boolean withGZIP) throws IOException {
        OutputStream os;
        if (withGZIP) {
            os = new GZIPOutputStream(conn.getOutputStream());
        } else {
            os = conn.getOutputStream();
        }

        return os;

    }

    /**
     * All headers, including Content-Encoding, are set before the output stream is opened, because
     * request properties cannot change once the connection is made. An IOException is only logged,
     * so a failed write shows up later, when the caller reads the response.
     */
    protected void writeBody(HttpURLConnection conn, String serializedObject, RequestHeaders requestHeaders,
                             boolean shouldEnableGZIPFromEnvironment) {
        try {
            byte[] obj = serializedObject.getBytes();
            conn.setDoOutput(true);
            // A chunk length of zero asks for the default chunk size, so the body is streamed
            // without a Content-Length header.
            conn.setChunkedStreamingMode(0);
            if (requestHeaders != null) {
                for (String header : requestHeaders.keySet()) {
                    conn.setRequestProperty(header, requestHeaders.get(header));
                }
            }
            if (shouldEnableGZIPFromEnvironment) {
                // This is set after the caller's headers, so it replaces any Content-Encoding
                // value the caller supplied.
                conn.setRequestProperty("Content-Encoding", "gzip");
            }

            OutputStream os = new BufferedOutputStream(createOutputStream(conn, shouldEnableGZIPFromEnvironment));
            try {
                os.write(obj);
            } finally {
                // Closing the buffered stream also closes the GZIP stream, which writes the GZIP
                // trailer; without this close the compressed body would be incomplete.
                os.close();
            }
        } catch (IOException e) {
            Logging.log(Logging.LogLevel.ERROR, LogTags.NETWORK, e.toString(), e);
        }
    }

}
