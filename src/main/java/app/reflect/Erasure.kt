package app.reflect

import I8.b_2
import I8.c_2
import I8.m_2
import I8.n_2

import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind

/**
 * Resolves recursively through the first chosen bound. Classifiers that are neither b_2 nor n_2
 * throw.
 */
public val c_2.jvmErasure: b_2<*>
    get() = when (this) {
        is b_2<*> -> this
        is n_2 -> run {
            // If we have an interface and a class (non-interface, non-annotation) in type bounds, we choose the class,
            // otherwise we take the first type in bounds, defaulting to Any.
            (upperBounds.firstOrNull { // find first class type in bounds
                // Assumes every bound is a KTypeImpl. Any other implementation fails the cast.
                val classifier = (it as KTypeImpl).l().constructor.declarationDescriptor
                classifier is ClassDescriptor && classifier.kind != ClassKind.INTERFACE && classifier.kind != ClassKind.ANNOTATION_CLASS
            } ?: upperBounds.firstOrNull())?.jvmErasure ?: Any::class
        }
        else -> throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
    }

/**
 * A type with no classifier throws rather than erasing to Any.
 */
public val m_2.jvmErasure: b_2<*>
    get() = classifier?.jvmErasure ?: throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
