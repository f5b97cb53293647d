package br.com.cylerel.vistorias;

import app.core.LifecycleApplication;

import generated.Casts;
import generated.ComponentManager;

import managers.AppComponentHolder;
import managers.ComponentFactory;

import modules.ContextModule;

public abstract class BaseApplication extends LifecycleApplication implements ComponentManager {
    private final AppComponentHolder componentHolder =
            new AppComponentHolder(
                    new ComponentFactory() {
                        @Override
                        public Object get() {
                            // The application itself is handed to ContextModule, which supplies
                            // the context used, for example, by DetailsViewModel.
                            return DaggerAppComponent.builder().appModule(new ContextModule(BaseApplication.this)).build2();
                        }
                    });

    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return getComponentHolder().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Injection happens before super.onCreate, so members are set for anything the superclass
        // starts.
        injectMembers();
        super.onCreate();
    }

    public final AppComponentHolder getComponentHolder() {
        return componentHolder;
    }

    protected void injectMembers() {
        // The flag makes later calls no-ops. It is set before injecting, so a failed injection is
        // not retried. This must be a MyApplication.
        if(!injected) {
            injected = true;
            ((ApplicationInjector) generatedComponent()).injectApplication((MyApplication) Casts.cast(this));
        }
    }
}
