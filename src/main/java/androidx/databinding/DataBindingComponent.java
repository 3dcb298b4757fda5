package androidx.databinding;

/**
 * The app's data-binding component, as the data-binding compiler writes it: the binding adapters of
 * the app are all static, so it declares no getters.
 */
public interface DataBindingComponent {
}
