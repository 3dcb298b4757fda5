package androidx.databinding;

/**
 * The binding component interface that the data-binding compiler leaves in the app: one getter
 * for each binding adapter class whose adapters are instance methods. Every adapter that the
 * bindings of this app call is static, so the interface has no getters.
 */
public interface DataBindingComponent {
}
