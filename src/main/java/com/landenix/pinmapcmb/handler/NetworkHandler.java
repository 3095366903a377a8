/*
 * Provides two callback factories for calls whose result the caller does not inspect. One reports
 * any failure with the same network error toast; the other drops both outcomes. The toast callback
 * holds the given context until its call completes.
 */
package com.landenix.pinmapcmb.handler;

import android.content.Context;

import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.model.network.StandardResponse;
import com.landenix.pinmapcmb.utilities.ToastBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared Retrofit callbacks for user updates whose outcome needs no special handling.
 */
public class NetworkHandler {

    /**
     * @return a callback that shows the network error toast when the update fails.
     */
    public static Callback<StandardResponse> getUserResponseCallBack(final Context context) {
        // A new callback on each call; it keeps the context so it can show the toast later.
        return new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                // Three failure cases are reported alike: an HTTP error status, an empty body, or
                // a body with success false. The order of the checks means body() is never
                // dereferenced while null.
                if (!response.isSuccessful() || response.body() == null || !response.body().isSuccess()) {
                    ToastBuilder.showErrorActivityToast(context, context.getResources().getString(R.string.error_network));
                }
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
                // Transport failures and unreadable bodies, which Retrofit also passes to
                // onFailure, get the same message.
                ToastBuilder.showErrorActivityToast(context, context.getResources().getString(R.string.error_network));
            }
        };
    }

    /**
     * @return a callback that ignores both outcomes.
     */
    public static Callback<StandardResponse> getUserResponseCallBackNoAction() {
        // For fire-and-forget updates where neither success nor failure should reach the user.
        return new Callback<StandardResponse>() {
            @Override
            public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
            }

            @Override
            public void onFailure(Call<StandardResponse> call, Throwable t) {
            }
        };
    }
}
