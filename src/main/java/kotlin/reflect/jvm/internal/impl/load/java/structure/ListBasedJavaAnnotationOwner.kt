/*
 * Finds an annotation by scanning the owner's annotation list for a class id whose single fully
 * qualified name matches; returns null when none match.
 */
package kotlin.reflect.jvm.internal.impl.load.java.structure

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.FqName

interface ListBasedJavaAnnotationOwner : JavaAnnotationOwner {
    override fun findAnnotation(fqName: FqName): JavaAnnotation? {
        return annotations.find { it.classId?.asSingleFqName() == fqName }
    }
}
