// Stand-in for Realm Java's RealmModule annotation (io.realm.annotations). It names the classes of a
// store's schema; RealmConfiguration.Builder.modules reads it at run time.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmModule {

    /** A module of a library rather than of the app; the stand-in keeps no difference between them. */
    boolean library() default false;

    /** The model classes of the schema; none means every class. */
    Class<?>[] classes() default {};
}
