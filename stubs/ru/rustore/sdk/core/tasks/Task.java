// Stand-in for the RuStore SDK's Task (the RuStore pay SDK is served by no registry here).
package ru.rustore.sdk.core.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * A finished task: it holds a result or an error. Each listener runs on the main thread,
 * also when it is added after the task has completed.
 */
public final class Task<T> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final T result;
    private final Throwable error;

    private Task(T result, Throwable error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Task<T> completed(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failed(Throwable error) {
        return new Task<>(null, error);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (error == null) {
            mainHandler.post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (error != null) {
            mainHandler.post(() -> listener.onFailure(error));
        }
        return this;
    }
}
