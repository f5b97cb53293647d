/*
 * An extension property that reports whether every Java reflection object behind the receiver is
 * accessible. The receiver is matched against the types in order, and only the first matching
 * branch runs. Each branch checks its non-null field, getter, setter, method or constructor, and
 * returns false at the first inaccessible one. The result is true when all of them are accessible
 * or absent.
 */
package app.reflect

import I8.a_2
import I8.e_2
import I8.f_2
import I8.i_2
import L8.u_2

import java.lang.reflect.AccessibleObject

public val a_2<*>.isAccessible: Boolean
    get() {
        // @formatter:off
        if (this is f_2<*>) {
            val javaField = (this as i_2<*>).javaField
            if (javaField != null && !javaField.isAccessible) {
                return false
            }

            val javaGetter = (this as i_2<*>).javaGetter
            if (javaGetter != null && !javaGetter.isAccessible) {
                return false
            }

            val javaSetter = (this as f_2<*>).javaSetter
            if (javaSetter != null && !javaSetter.isAccessible) {
                return false
            }

        } else if (this is i_2<*>) {
            val javaField = this.javaField
            if (javaField != null && !javaField.isAccessible) {
                return false
            }

            val javaGetter = this.javaGetter
            if (javaGetter != null && !javaGetter.isAccessible) {
                return false
            }

        } else if (this is i_2.b_2<*>) {
            // This branch and the next check the field reached through c() together with the
            // receiver's own Java method.
            val javaField = this.c().javaField
            if (javaField != null && !javaField.isAccessible) {
                return false
            }

            val javaGetter = (this as e_2<*>).javaMethod
            if (javaGetter != null && !javaGetter.isAccessible) {
                return false
            }

        } else if (this is f_2.a_2<*>) {
            val javaField = this.c().javaField
            if (javaField != null && !javaField.isAccessible) {
                return false
            }

            val javaGetter = (this as e_2<*>).javaMethod
            if (javaGetter != null && !javaGetter.isAccessible) {
                return false
            }
        } else if (this is e_2<*>) {
            val javaMethod = this.javaMethod
            if (javaMethod != null && (!javaMethod.isAccessible)) {
                return false
            }

            // The result obtained through u_2 counts only if it is an AccessibleObject; any other
            // result is ignored.
            val javaLangReflectMember = u_2.b(this)?.G()?.c()
            val accessibleObject = javaLangReflectMember as? AccessibleObject
            if (accessibleObject != null && (!accessibleObject.isAccessible)) {
                return false
            }

            val javaConstructor = this.javaConstructor
            if (javaConstructor != null && (!javaConstructor.isAccessible)) {
                return false
            }
        } else {
            // Receivers that match none of the branches fail loudly instead of being reported as
            // accessible.
            throw UnsupportedOperationException("Unknown callable: $this (${this::class.java})")
        }
        // @formatter:on
        return true
    }
