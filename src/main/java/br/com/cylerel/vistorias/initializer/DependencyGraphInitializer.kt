/*
 * Runs as an App Startup initializer with no prerequisites and fetches the Hilt entry point, so
 * initializers that list it as a dependency run after it.
 */
package br.com.cylerel.vistorias.initializer

import android.content.Context
import androidx.startup.Initializer

class DependencyGraphInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        injectDependencies(context)
    }

    override fun dependencies() = listOf<Class<Initializer<*>>>()

    fun injectDependencies(context: Context) {
        InitializerEntryPoint.Accessor.getEntryPoint(context)
    }
}
