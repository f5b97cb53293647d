package br.com.cylerel.vistorias;

import br.com.cylerel.vistorias.ui.InspectionActivityInjector;

import components.ActivityScopedComponent;

import generated.ComponentMarker;

import managers.FragmentComponents;

import viewmodels.ViewModelFactories;

/**
 * Activity-level component; ActivityCImpl in DaggerAppComponent implements it and builds fragment
 * components.
 */
public abstract class InjectableActivity implements InspectionActivityInjector, ActivityScopedComponent, ViewModelFactories.ActivityEntry, FragmentComponents.BuilderEntryPoint, ComponentMarker {
}
