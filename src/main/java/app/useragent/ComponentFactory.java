package app.useragent;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

/**
 * Provides factory methods for component creation.
 * <p>
 * Contains methods to register given raw component:
 * <ul>
 * <li> {@link #createComponent(String, String)} passes component as is.
 * <li> {@link #createContextComponent(String, ContextResolver)} builds component with Context dependency.
 * </ul>
 */
public class ComponentFactory {

    /**
     * Creates component from given framework and version.
     *
     * @param libraryName name of framework to register.
     * @param version     version of framework to register.
     * @return component for the given framework and version.
     */
    public static Component<?> createComponent(String libraryName, String version) {
        // The version is fixed here, when the component is registered.
        return Component.intoSet(LibraryInfo.create(libraryName, version), LibraryInfo.class);
    }

    /**
     * Creates component with Context dependency, from given framework and version.
     *
     * @param libraryName     name of the framework to register.
     * @param contextResolver context version resolver.
     * @return component for the given Context dependent framework.
     */
    public static Component<?> createContextComponent(String libraryName, ContextResolver<Context> contextResolver) {
        // The version is not known at this point. It is resolved later from the Context obtained
        // in createFromContext.
        return Component
                .intoSetBuilder(LibraryInfo.class)
                .add(Dependency.required(Context.class))
                .factory(container -> createFromContext(libraryName, contextResolver, container))
                .build();
    }

    /**
     * The resolver gets the Context taken from the container. Its result goes to
     * LibraryInfo.create unchanged.
     */
    private static LibraryInfo createFromContext(String libraryName, ContextResolver<Context> contextResolver, ComponentContainer container) {
        Context context = container.get(Context.class);
        String version = contextResolver.resolve(context);
        return LibraryInfo.create(libraryName, version);
    }

    /**
     * Resolves the version of the framework based on the context.
     *
     * @param <T> the type of context.
     */
    public interface ContextResolver<T> {
        /**
         * Gets the dependency value; the returned string becomes the registered version.
         */
        String resolve(T t);
    }
}
