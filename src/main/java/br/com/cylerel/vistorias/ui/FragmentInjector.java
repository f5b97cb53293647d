package br.com.cylerel.vistorias.ui;

/**
 * Implemented by the object that InjectableFragmentActivity.generatedComponent() returns; injectOnce casts it to
 * this type.
 */
public interface FragmentInjector {
    void inject(InspectionActivity activity);
}
