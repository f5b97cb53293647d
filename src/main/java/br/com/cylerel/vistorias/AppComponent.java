package br.com.cylerel.vistorias;

import br.com.cylerel.vistorias.initializer.InitializerEntryPoint;

import flags.FragmentFlags;

import generated.ComponentMarker;

import managers.RetainedComponents;

/**
 * Root component type; DaggerAppComponent.Builder.build2 returns its implementation.
 */
public abstract class AppComponent implements ApplicationInjector, InitializerEntryPoint, FragmentFlags.FlagsEntry, RetainedComponents.BuilderEntryPoint, ComponentMarker {
}
