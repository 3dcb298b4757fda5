// Stand-in for the Flutter embedding's ExclusiveAppComponent (io.flutter.embedding.android), a library
// that no registry here serves. The project only names the type.
package io.flutter.embedding.android;

/** An Android component (such as an Activity) that holds an engine for itself alone. */
public interface ExclusiveAppComponent<T> {
}
