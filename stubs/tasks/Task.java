// Stand-in for the on-device translation library's task (not served here): the work is already
// done when the task is made, and each listener runs on the main thread.
package tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;
    private final Exception error;

    private Task(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Task<T> succeeded(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failed(Exception error) {
        return new Task<>(null, error);
    }

    public Task<T> addOnSuccessListener(SuccessListener<? super T> listener) {
        if (error == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<T> addOnFailureListener(FailureListener listener) {
        if (error != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(error));
        }
        return this;
    }
}
