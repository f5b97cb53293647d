package br.com.cylerel.vistorias;

import components.RetainedScopedComponent;

import generated.ComponentMarker;

import managers.ActivityComponents;
import managers.RetainedComponents;

/**
 * Retained component, built by ActivityRetainedCBuilder from a RetainedStateHolder.
 */
public abstract class InjectableService implements RetainedScopedComponent, ActivityComponents.BuilderEntryPoint, RetainedComponents.LifecycleEntryPoint, ComponentMarker{
}
