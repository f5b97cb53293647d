package br.com.cylerel.vistorias;

import br.com.cylerel.vistorias.initializer.InitializerEntryPoint;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Root component type; DaggerAppComponent.Builder.build returns its implementation.
 */
public abstract class AppComponent implements ApplicationInjector, InitializerEntryPoint, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, GeneratedComponent {
}
