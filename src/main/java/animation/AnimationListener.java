/*
 * Defines the callback fired once an animation has finished.
 */
package animation;

public interface AnimationListener {
    void onAnimationEnd();
}
