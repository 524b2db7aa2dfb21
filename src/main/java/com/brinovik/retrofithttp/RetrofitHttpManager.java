/*
 * Builds on first use one Retrofit service that sends form-encoded POSTs and emits each response
 * body as a String through an RxJava 2 Observable. init stores the application Context that
 * PostRequest passes to its subscriber; before init, getContext returns null. An OkHttp
 * interceptor reads the volatile server field on every request, so setServer affects requests sent
 * after it, even once the client exists.
 */
package com.brinovik.retrofithttp;

import android.content.Context;

import com.brinovik.retrofithttp.request.PostRequest;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Entry point of the HTTP library: holds the app's Context and one Retrofit client.
 */
public class RetrofitHttpManager {
    private static Context context;
    private static ApiService apiService;
    /**
     * When set, scheme, host and port of every request are replaced by this server's; unset, URLs
     * go out as written.
     */
    private static volatile HttpUrl server;

    public static void init(Context appContext) {
        // Keeps the application Context, not the one passed in, so an Activity handed over is not
        // held by this static field.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Points every request at the given server, e.g. "http://127.0.0.1:8080/"; null points them
     * back at the URLs as written.
     */
    public static void setServer(String baseUrl) {
        // HttpUrl.get throws IllegalArgumentException for a string that is not a valid http or
        // https URL, and server then keeps its old value.
        server = baseUrl == null ? null : HttpUrl.get(baseUrl);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static synchronized ApiService getApiService() {
        // Only the first call builds; later calls get the same service, so the timeouts and the
        // interceptor are fixed from then on.
        if (apiService == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            HttpUrl target = server;
                            if (target != null) {
                                // Only scheme, host and port change while path, query and fragment
                                // stay, e.g. a request to path /user/info with a server on port
                                // 8080 keeps /user/info and goes to port 8080.
                                HttpUrl url = request.url().newBuilder().scheme(target.scheme())
                                        .host(target.host()).port(target.port()).build();
                                request = request.newBuilder().url(url).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
            apiService = new Retrofit.Builder()
                    .baseUrl("http://localhost/")
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    public interface ApiService {
        @FormUrlEncoded
        @POST
        Observable<String> post(@Url String url, @FieldMap Map<String, String> params);
    }
}
