// Stand-in for Google Play services' com.google.android.gms.tasks.Tasks: makes finished tasks.
package com.google.android.gms.tasks;

/**
 * Builds Tasks that are already finished.
 */
public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(null, exception);
    }
}
