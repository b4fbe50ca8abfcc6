/*
 * Collects form params and file parts, then builds a POST request. With no files, build makes a
 * URL-encoded form body. With any file, it makes a multipart form: all params come first, then one
 * part per file, and each file's media type is guessed from its filename. The request keeps the
 * url, tag and headers from the base class and only adds the POST body.
 */
package com.example.lib.common.request.basequest;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> implements HasParamsable {
    /**
     * Each entry is {field name, filename, File}; files are appended in the order addFile is
     * called.
     */
    private List<Object[]> files = new ArrayList<>();

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        // Replaces any params added earlier. A later addParams writes into this same map object.
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (params == null) {
            // LinkedHashMap keeps insertion order, so form fields are sent in the order they were
            // added.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    @Override
    public RequestCall build() {
        return new OkHttpRequest(url, tag, params, headers, id) {
            @Override
            protected RequestBody buildRequestBody() {
                // Inside this anonymous class, params is the inherited OkHttpRequest field, set
                // from the builder's map at build time, while files is read from the builder when
                // the body is built.
                if (files.isEmpty()) {
                    FormBody.Builder form = new FormBody.Builder();
                    if (params != null) {
                        for (String key : params.keySet()) {
                            form.add(key, params.get(key));
                        }
                    }
                    return form.build();
                }
                // MultipartBody.FORM makes the body multipart/form-data; a null param value here,
                // or in form.add above, fails inside OkHttp.
                MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (params != null) {
                    for (String key : params.keySet()) {
                        multi.addFormDataPart(key, params.get(key));
                    }
                }
                for (Object[] f : files) {
                    // The type is guessed from the filename extension, for example image/jpeg for
                    // a.jpg. An unknown extension gives null, which falls back to
                    // application/octet-stream.
                    String type = URLConnection.getFileNameMap().getContentTypeFor((String) f[1]);
                    MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                    multi.addFormDataPart((String) f[0], (String) f[1], RequestBody.create(mediaType, (File) f[2]));
                }
                return multi.build();
            }

            @Override
            protected Request buildRequest(RequestBody requestBody) {
                // builder already holds the url, tag and headers from the base constructor; this
                // only sets POST with the body.
                return builder.post(requestBody).build();
            }
        }.build();
    }
}
