package br.com.cylerel.vistorias;

import components.ViewModelScopedComponent;

import generated.ComponentMarker;

import viewmodels.ViewModelFactory;

/**
 * View model component; ViewModelCBuilder requires a SavedStateHandle and a lifecycle.
 */
public abstract class ViewModelComponent implements ViewModelScopedComponent, ViewModelFactory.FactoriesEntry, ComponentMarker {
}
