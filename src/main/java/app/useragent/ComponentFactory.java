package app.useragent;

import android.content.Context;

import o6.d_2;
import o6.e_2;
import o6.q_2;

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
    public static d_2<?> createComponent(String libraryName, String version) {
        // The version is fixed here, when the component is registered.
        return d_2.i(LibraryInfo.create(libraryName, version), LibraryInfo.class);
    }

    /**
     * Creates component with Context dependency, from given framework and version.
     *
     * @param libraryName     name of the framework to register.
     * @param contextResolver context version resolver.
     * @return component for the given Context dependent framework.
     */
    public static d_2<?> createContextComponent(String libraryName, ContextResolver<Context> contextResolver) {
        // The version is not known at this point. It is resolved later from the Context obtained
        // in createFromContext.
        return d_2
                .j(LibraryInfo.class)
                .b(q_2.j(Context.class))
                .f(container -> createFromContext(libraryName, contextResolver, container))
                .d();
    }

    /**
     * The resolver gets the Context taken from the container. Its result goes to
     * LibraryInfo.create unchanged.
     */
    private static LibraryInfo createFromContext(String libraryName, ContextResolver<Context> contextResolver, e_2 container) {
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
