// Stand-in for androidx.databinding.DataBindingComponent, the interface that the data-binding compiler
// writes for each app (so no registry serves it). It lists a getter for each class with instance
// binding adapters; the project's bindings call none, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
