package br.com.cylerel.vistorias;

import br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.DetailsTabInjector;

import components.FragmentScopedComponent;

import generated.ComponentMarker;

import viewmodels.ViewModelFactories;

/**
 * Fragment-level component; its view model factories come from the enclosing activity.
 */
public abstract class InjectableFragment implements DetailsTabInjector, FragmentScopedComponent, ViewModelFactories.FragmentEntry, ComponentMarker {
}
