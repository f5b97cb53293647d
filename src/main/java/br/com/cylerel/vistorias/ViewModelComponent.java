/*
 * View-model-scoped component type; ViewModelCImpl implements it and supplies the view model
 * provider map that Hilt's factory reads.
 */
package br.com.cylerel.vistorias;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ViewModelComponent implements dagger.hilt.android.components.ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
}
