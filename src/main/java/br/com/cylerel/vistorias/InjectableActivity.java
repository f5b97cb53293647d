/*
 * Activity-level component type that combines Hilt activity entry points with FragmentInjector;
 * DaggerAppComponent's ActivityCImpl implements it and hands out fragment component builders and
 * view model factories.
 */
package br.com.cylerel.vistorias;

import br.com.cylerel.vistorias.ui.FragmentInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class InjectableActivity implements FragmentInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent {
}
