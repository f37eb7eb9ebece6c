// Stand-in for the on-device translation library's task failure listener (not served here).
package tasks;

public interface FailureListener {
    void onFailure(Exception e);
}
