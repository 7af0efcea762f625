/*
 * Stand-in for com.androidnetworking.common.ANRequest (see AndroidNetworking). GET requests with
 * query parameters, multipart uploads and downloads to a file, sent through OkHttp.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ANRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Builder builder;
    private DownloadProgressListener downloadProgressListener;
    private UploadProgressListener uploadProgressListener;

    private ANRequest(Builder builder) {
        this.builder = builder;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        this.downloadProgressListener = listener;
        return this;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        this.uploadProgressListener = listener;
        return this;
    }

    /** Blocking: the body as text. */
    public ANResponse<String> executeForString() {
        try (Response response = call()) {
            return new ANResponse<>(response.body().string(), null);
        } catch (ANError e) {
            return new ANResponse<>(null, e);
        } catch (IOException e) {
            return new ANResponse<>(null, new ANError(0, e.getMessage(), e));
        }
    }

    /** Blocking: writes the body to dirPath/fileName. */
    public ANResponse<String> executeForDownload() {
        File file = new File(builder.dirPath, builder.fileName);
        try (Response response = call()) {
            file.getParentFile().mkdirs();
            long total = response.body().contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (downloadProgressListener != null) {
                        downloadProgressListener.onProgress(done, total);
                    }
                }
            }
            return new ANResponse<>(file.getAbsolutePath(), null);
        } catch (ANError e) {
            return new ANResponse<>(null, e);
        } catch (IOException e) {
            return new ANResponse<>(null, new ANError(0, e.getMessage(), e));
        }
    }

    /** Blocking: the body as a JSON object. */
    public ANResponse<JSONObject> executeForJSONObject() {
        try (Response response = call()) {
            return new ANResponse<>(new JSONObject(response.body().string()), null);
        } catch (ANError e) {
            return new ANResponse<>(null, e);
        } catch (Exception e) {
            return new ANResponse<>(null, new ANError(0, e.getMessage(), e));
        }
    }

    /** Sends in the background and answers the listener on the main thread. */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ANError error;
                try (Response response = call()) {
                    final JSONObject json = new JSONObject(response.body().string());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(json);
                        }
                    });
                    return;
                } catch (ANError e) {
                    error = e;
                } catch (Exception e) {
                    error = new ANError(0, e.getMessage(), e);
                }
                final ANError failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(failure);
                    }
                });
            }
        });
    }

    private Response call() throws IOException, ANError {
        HttpUrl.Builder url = HttpUrl.get(builder.url).newBuilder();
        for (String[] p : builder.query) {
            url.addQueryParameter(p[0], p[1]);
        }
        Request.Builder request = new Request.Builder().url(url.build());
        if (builder.multipart != null) {
            MultipartBody body = builder.multipart.build();
            if (uploadProgressListener != null) {
                // This stub reports upload progress only once, as full length of full length,
                // before the request is sent, so a send that then fails still shows 100%; Fast
                // Android Networking reports the bytes as they are written.
                uploadProgressListener.onProgress(body.contentLength(), body.contentLength());
            }
            request.post(body);
        }
        if (builder.tag != null) {
            request.tag(builder.tag);
        }
        Response response = CLIENT.newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new ANError(response.code(), "HTTP " + response.code(), null);
        }
        return response;
    }

    /** The one builder behind get(), upload() and download(). */
    public static class Builder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private final java.util.List<String[]> query = new java.util.ArrayList<>();
        private MultipartBody.Builder multipart;
        private Object tag;

        public Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public Builder addQueryParameter(String name, String value) {
            query.add(new String[]{name, value});
            return this;
        }

        public Builder addMultipartFile(String name, File file) {
            if (multipart == null) {
                multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            }
            multipart.addFormDataPart(name, file.getName(),
                    RequestBody.create(file, MediaType.get("application/octet-stream")));
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The priority is ignored in this stub, whereas Fast Android Networking uses it to order
         * waiting requests in its executor.
         */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
