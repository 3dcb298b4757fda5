package app.pool;

/**
 * The released state of a pooled object, which FactoryPools sets when the object leaves or re-enters its pool.
 */
public class StateVerifier {
  private volatile boolean isReleased;

  public void setRecycled(boolean isRecycled) {
    this.isReleased = isRecycled;
  }
}
