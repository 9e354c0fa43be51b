// Stand-in for com.alibaba.sdk.android.oss.OSSClient (Aliyun OSS upload, host service). Nothing leaves the
// machine: asyncPutObject reads the local file on a worker thread, reports its progress, keeps the bytes in
// an in-memory store under bucket/key and reports success with the content's MD5 as ETag; a file that cannot
// be read is reported as a ClientException.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OSSClient implements OSS {
    private static final Map<String, byte[]> STORE = new ConcurrentHashMap<>();

    private final String endpoint;

    /**
     * Ignores the context, credentials and configuration, and never uses the endpoint, unlike the
     * SDK client, which connects with them.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint;
    }

    @Override
    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = readFile(request.getUploadFilePath());
                    if (request.getProgressCallback() != null) {
                        // Reports progress once, with the full length, after the whole file is
                        // read; the SDK reports as bytes are sent.
                        request.getProgressCallback().onProgress(request, data.length, data.length);
                    }
                    STORE.put(request.getBucketName() + "/" + request.getObjectKey(), data);
                    PutObjectResult result = new PutObjectResult(md5Hex(data), UUID.randomUUID().toString());
                    if (completedCallback != null) {
                        completedCallback.onSuccess(request, result);
                    }
                } catch (IOException e) {
                    // Only a read failure is reported, and the ServiceException argument is always
                    // null here; the SDK also reports server-side failures.
                    if (completedCallback != null) {
                        completedCallback.onFailure(request, new ClientException(e.getMessage(), e), null);
                    }
                }
            }
        }).start();
    }

    private static byte[] readFile(String path) throws IOException {
        if (path == null) {
            throw new IOException("no file to upload");
        }
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    private static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
