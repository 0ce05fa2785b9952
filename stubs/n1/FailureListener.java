// Stand-in for Google Play services' task failure listener.
package n1;

public interface FailureListener {
  void onFailure(Exception exception);
}
