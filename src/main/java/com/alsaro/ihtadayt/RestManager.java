package com.alsaro.ihtadayt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alsaro.ihtadayt.Interface.NewsFetch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import me.toptas.rssconverter.RssConverterFactory;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds every Retrofit service of the app. When the system property "ihtadayt.server" holds a
 * base URL, each request goes to that server instead, with its own path and query.
 */
public class RestManager {

    public NewsFetch getNewsService(Context context, String baseUrl) {
        return create(baseUrl, GsonConverterFactory.create());
    }

    public NewsFetch getRSSService(String baseUrl) {
        return create(baseUrl, RssConverterFactory.create());
    }

    private static NewsFetch create(String baseUrl, Converter.Factory factory) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        String server = System.getProperty("ihtadayt.server");
        if (server != null && !server.isEmpty()) {
            HttpUrl to = HttpUrl.get(server);
            client.addInterceptor(chain -> {
                Request request = chain.request();
                HttpUrl url = request.url().newBuilder()
                        .scheme(to.scheme()).host(to.host()).port(to.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            });
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                // As Retrofit does on a device: callbacks run on the main thread (off Dalvik it would
                // call them on OkHttp's thread).
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(factory)
                .build()
                .create(NewsFetch.class);
    }

    public static String getJsonFromAssets(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
