/*
 * Fragment-level component type joining DetailsTabInjector with Hilt fragment entry points;
 * DaggerAppComponent's FragmentCImpl implements it and reuses its activity's view model factory.
 */
package br.com.cylerel.vistorias;

import br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.DetailsTabInjector;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

public abstract class InjectableFragment implements DetailsTabInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, GeneratedComponent {
}
