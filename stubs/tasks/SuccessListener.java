// Stand-in for the on-device translation library's task success listener (not served here).
package tasks;

public interface SuccessListener<T> {
    void onSuccess(T result);
}
