// Stand-in for Google Play services' com.google.android.gms.tasks.Task: a finished call whose outcome listeners get on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The outcome of a call: a result or an exception. Listeners are posted to the main looper, never
 * called inline; those added with an Activity are dropped once it is destroyed.
 */
public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(null, listener);
    }

    public Task<TResult> addOnSuccessListener(Activity activity, final OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            post(activity, () -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(null, listener);
    }

    public Task<TResult> addOnFailureListener(Activity activity, final OnFailureListener listener) {
        if (exception != null) {
            post(activity, () -> listener.onFailure(exception));
        }
        return this;
    }

    private static void post(final Activity activity, final Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only a destroyed activity drops the call; Play services removes activity-scoped
            // listeners already at Activity.onStop().
            if (activity == null || !activity.isDestroyed()) {
                delivery.run();
            }
        });
    }
}
