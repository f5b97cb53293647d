/*
 * Exposes a Hilt entry point in the singleton component, so WorkManagerInitializer, which App
 * Startup creates instead of Hilt, can still get field injection through inject.
 */
package br.com.cylerel.vistorias.initializer

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.hilt.android.EntryPointAccessors

@EntryPoint
@InstallIn(SingletonComponent::class)
interface InitializerEntryPoint {
    fun inject(initializer: WorkManagerInitializer)

    companion object Accessor {
        fun getEntryPoint(context: Context): InitializerEntryPoint {
            // Uses the application context because fromApplication reads the component from the
            // Application; a null value throws IllegalStateException with no message.
            val applicationContext = context.applicationContext ?: throw IllegalStateException()
            return EntryPointAccessors.fromApplication(
                applicationContext,
                InitializerEntryPoint::class.java
            )
        }
    }
}
