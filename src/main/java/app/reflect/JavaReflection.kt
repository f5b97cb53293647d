/*
 * Extension properties that map receivers to java.lang.reflect objects. Each one yields null when
 * the lookup gives nothing or when the `as?` cast finds a different Java type. javaGetter and
 * javaSetter reuse javaMethod on the getter and setter, and CallableAccessibility builds its
 * checks on these properties.
 */
package app.reflect

import I8.e_2
import I8.f_2
import I8.i_2
import I8.m_2

import L8.u_2

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Type

import kotlin.reflect.TypesJVMKt
import kotlin.reflect.jvm.internal.KTypeImpl

/**
 * The cast to Constructor<T> cannot check T at runtime, so only the raw Constructor type is
 * verified.
 */
@Suppress("UNCHECKED_CAST")
public val <T> e_2<T>.javaConstructor: Constructor<T>?
    get() = (u_2.b(this)?.E()?.c() as? Constructor<T>)

public val i_2<*>.javaField: Field?
    get() = u_2.d(this)?.V()

public val i_2<*>.javaGetter: Method?
    get() = getter.javaMethod

public val e_2<*>.javaMethod: Method?
    get() = (u_2.b(this)?.E()?.c() as? Method)

public val f_2<*>.javaSetter: Method?
    get() = setter.javaMethod

/**
 * When a() yields null, the type comes from TypesJVMKt.f instead, so the result is non-null.
 */
public val m_2.javaType: Type
    get() = (this as KTypeImpl).a() ?: TypesJVMKt.f(this)
