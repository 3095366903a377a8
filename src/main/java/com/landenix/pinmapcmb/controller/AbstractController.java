/*
 * Each subclass builds its own OkHttp client and Retrofit proxy in this constructor, so pinMapAPI
 * is ready by the time the subclass constructor body runs. Every request passes through the
 * interceptor, which adds the stored token header. An unauthorized answer goes to
 * OAuth2Authenticator. Bodies are converted with Gson, and callbacks are posted to the main
 * looper.
 */
package com.landenix.pinmapcmb.controller;

import android.os.Handler;
import android.os.Looper;

import com.landenix.pinmapcmb.PinMapApplication;
import com.landenix.pinmapcmb.constant.ServerURL;
import com.landenix.pinmapcmb.handler.SharedPreferencesHandler;
import com.landenix.pinmapcmb.rest.OAuth2Authenticator;
import com.landenix.pinmapcmb.rest.PinMapAPI;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of every controller: builds pinMapAPI on the server URL. Each request carries the stored
 * access token, and a 401 answer renews it through OAuth2Authenticator.
 */
public abstract class AbstractController {

    /**
     * Assigned once in the constructor; subclasses make all their server calls through this proxy.
     */
    protected PinMapAPI pinMapAPI;

    public AbstractController() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The token is read per request, so one saved after sign-in is used at once.
                        String token = SharedPreferencesHandler.getAccessToken(PinMapApplication.context);
                        Request request = chain.request();
                        // With no stored token (signed out), the request goes out unchanged and
                        // without the header.
                        if (token != null) {
                            // header() replaces any value already set under that name rather than
                            // adding a second one.
                            request = request.newBuilder().header(ServerURL.HEADER_X_ACCESS_TOKEN, token).build();
                        }
                        // proceed sends the possibly rewritten request on and returns its response
                        // to Retrofit.
                        return chain.proceed(request);
                    }
                })
                .authenticator(new OAuth2Authenticator())
                .build();

        // Retrofit needs the base URL to end with "/". Callbacks touch views: they run on the main
        // thread, also where Retrofit does not detect Android (a JVM host).
        pinMapAPI = new Retrofit.Builder()
                .baseUrl(ServerURL.BASE_SERVER_URL + "/")
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(PinMapAPI.class);
    }
}
