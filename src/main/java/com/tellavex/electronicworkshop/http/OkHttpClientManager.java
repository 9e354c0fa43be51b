/*
 * Holds one lazily created OkHttpClient behind static helpers. Each helper builds a Request and
 * hands it to deliver, which enqueues it and routes the outcome through sendSuccess or
 * sendFailure. Both of these post to a main-looper Handler, so callbacks may update views
 * directly.
 */
package com.tellavex.electronicworkshop.http;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

/**
 * The app's HTTP client: asynchronous GET and form/multipart POST over one shared OkHttpClient.
 * The reply body is handed to the callback as a String on the main thread; a failed call or a
 * reply whose HTTP code is not 2xx reaches onError.
 */
public class OkHttpClientManager {
    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from
     * building two clients.
     */
    private static OkHttpClientManager mInstance;
    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        // Connecting gives up after 15 s, and a read or write that stalls for 30 s fails through
        // onFailure.
        mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        // Bound to the main looper, so every callback runs on the UI thread, whichever thread
        // OkHttp answers on.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public OkHttpClient getmOkHttpClient() {
        return mOkHttpClient;
    }

    /** GET url. */
    public static void getAsyn(String url, ResultCallback callback) {
        getInstance().deliver(new Request.Builder().url(url).build(), callback);
    }

    /** GET url of the third-party live service, which takes its token as a bearer header. */
    public static void getAsynMudu(String url, String token, ResultCallback callback) {
        getInstance().deliver(new Request.Builder().url(url)
                .header("Authorization", "Bearer " + token).build(), callback);
    }

    /** POST the params as a form. */
    public static void postAsyn(String url, ResultCallback callback, Param... params) {
        getInstance().deliver(new Request.Builder().url(url).post(formBody(params)).build(), callback);
    }

    /** POST the params and the file (under fileKey) as multipart/form-data. */
    public static void postAsyn(String url, ResultCallback callback, File file, String fileKey, Param... params)
            throws IOException {
        // A missing file throws to the caller at once, before any request is made and without
        // reaching the callback.
        if (!file.exists()) {
            throw new IOException("no file " + file);
        }
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        if (params != null) {
            for (Param param : params) {
                // A null value is sent as an empty field.
                builder.addFormDataPart(param.key, param.value == null ? "" : param.value);
            }
        }
        // The MIME type is guessed from the file name's extension; an unknown extension falls back
        // to application/octet-stream.
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        // The part header names the field fileKey and carries the file's own name.
        builder.addPart(Headers.of("Content-Disposition",
                        "form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\""),
                RequestBody.create(MediaType.parse(mime == null ? "application/octet-stream" : mime), file));
        getInstance().deliver(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    /** POST the params as a form to the live server, with the room's live token as a header. */
    public static void postLiveAsyn(String url, String liveToken, ResultCallback callback, Param... params) {
        // A null live token is sent as an empty header.
        getInstance().deliver(new Request.Builder().url(url).header("token", liveToken == null ? "" : liveToken)
                .post(formBody(params)).build(), callback);
    }

    private static RequestBody formBody(Param[] params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Param param : params) {
                // Null params and params without a key are skipped; a key with a null value is
                // sent as an empty string.
                if (param != null && param.key != null) {
                    builder.add(param.key, param.value == null ? "" : param.value);
                }
            }
        }
        try {
            return builder.build();
        } catch (IllegalStateException noParams) {
            // OkHttp 2 refuses an empty form; send an empty body instead
            return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "");
        }
    }

    private void deliver(final Request request, final ResultCallback callback) {
        // enqueue runs the call on OkHttp's own threads, so the caller is never blocked.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                // Network failures such as timeouts reach onError with the request OkHttp reports.
                sendFailure(failed, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The body is read in full before the status check, which also closes it; a
                    // read failure goes to the catch below.
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        // For example, a 404 reply reaches onError as an IOException reading "HTTP
                        // 404 " plus the server's reason text, and its body is discarded.
                        sendFailure(request, new IOException("HTTP " + response.code() + " " + response.message()), callback);
                        return;
                    }
                    sendSuccess(body, callback);
                } catch (IOException e) {
                    sendFailure(request, e, callback);
                }
            }
        });
    }

    private void sendFailure(final Request request, final Exception e, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                // With a null callback the result is simply dropped.
                if (callback != null) {
                    callback.onError(request, e);
                }
            }
        });
    }

    /**
     * The callback is raw, so the body is passed as a String whatever T the caller declared.
     */
    @SuppressWarnings("unchecked")
    private void sendSuccess(final String body, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResponse(body);
                }
            }
        });
    }

    /** The reply handler; T is String (the reply body). */
    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    /** One form field. */
    public static class Param {
        /**
         * Public fields; a Param built with the no-argument constructor has a null key and value
         * until they are set.
         */
        public String key;
        public String value;

        public Param() {
        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
