/*
 * Application base that owns the app-wide Dagger component and injects the application from it
 * during onCreate. The component comes from the supplier passed to ApplicationComponentManager and
 * is then reused through generatedComponent.
 */
package br.com.cylerel.vistorias;

import app.core.LifecycleApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseApplication extends LifecycleApplication implements GeneratedComponentManager<Object> {
    /**
     * The supplier runs when the manager first needs the component, and DaggerAppComponent's
     * builder requires appModule, so it is always set here.
     */
    private final ApplicationComponentManager componentHolder =
            new ApplicationComponentManager(
                    new ComponentSupplier() {
                        @Override
                        public Object get() {
                            // The application itself is handed to ApplicationContextModule, which supplies
                            // the context used, for example, by DetailsViewModel.
                            return DaggerAppComponent.builder().appModule(new ApplicationContextModule(BaseApplication.this)).build();
                        }
                    });

    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return getComponentHolder().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, so injected members already exist when the
        // parent's startup code runs.
        injectMembers();
        super.onCreate();
    }

    public final ApplicationComponentManager getComponentHolder() {
        return componentHolder;
    }

    protected void injectMembers() {
        // The flag makes repeated calls inject only once; the cast needs the runtime class to be
        // MyApplication, or a ClassCastException follows.
        if(!injected) {
            injected = true;
            ((ApplicationInjector) generatedComponent()).injectApplication((MyApplication) UnsafeCasts.unsafeCast(this));
        }
    }
}
