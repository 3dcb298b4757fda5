/*
 * Defines the callback reporting how many of a total have loaded.
 */
package favorites;

public interface ProgressListener {
    void onProgress(int loaded, int total);
}
