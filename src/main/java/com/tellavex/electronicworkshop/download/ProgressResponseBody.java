/*
 * Wraps an OkHttp response body so that reading it reports progress. The first source() call tells
 * the listener the content length, then wraps the body's source in a counting ForwardingSource and
 * buffers it once. Each read through that source adds the bytes read to a running total and calls
 * update, with done true once the underlying source returns -1. Content type and length are passed
 * through from the wrapped body unchanged.
 */
package com.tellavex.electronicworkshop.download;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 功能：带进度的响应体，读取时把已读字节数报给监听器
 */
public class ProgressResponseBody extends ResponseBody {

    public interface ProgressListener {
        /**
         * Called once, before the first byte is read, with the body length (-1 if unknown).
         */
        void onPreExecute(long contentLength);

        /**
         * bytesRead counts the bytes read from this body so far; done is true once it is used up.
         */
        void update(long bytesRead, boolean done);
    }

    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    /**
     * Built on the first source() call and then reused, so onPreExecute fires once and all reads
     * share one counter.
     */
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() throws IOException {
        if (bufferedSource == null) {
            if (progressListener != null) {
                // Reported before any byte is read.
                progressListener.onPreExecute(contentLength());
            }
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // Running total for this body; it lives as long as bufferedSource.
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // A return of -1 means the source is exhausted and adds nothing. Example: reads of
                // 8192, 8192 and 100 bytes followed by -1 report 8192, 16384 and 16484, then 16484
                // again with done true.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (progressListener != null) {
                    progressListener.update(totalBytesRead, bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
