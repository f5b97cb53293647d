/*
 * Base activity that wires this screen into Hilt's generated component and injects it the first
 * time its context becomes available. The constructor registers a context listener that calls
 * injectOnce. injectOnce casts the generated component to FragmentInjector and injects this
 * activity as an InspectionActivity. getComponentManager creates the ActivityComponentManager
 * lazily and shares it with generatedComponent and injectIfNeeded. After super.onCreate, the
 * activity takes the saved-state holder when the application is a GeneratedComponentManager, and
 * onDestroy clears that holder.
 */
package br.com.cylerel.vistorias.ui;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * A {@link FragmentActivity} subclass that injects its dependencies once its context is available.
 */
public abstract class InjectableFragmentActivity extends FragmentActivity implements GeneratedComponentManager<Object> {
    private final Object componentLock = new Object();
    /**
     * Volatile, so a thread that skips the lock in getComponentManager still sees a fully built
     * manager.
     */
    private volatile ActivityComponentManager componentManager;
    private SavedStateHandleHolder componentHolder;
    /**
     * Guards injectOnce so that repeated context-available callbacks inject only once.
     */
    private boolean injected = false;

    InjectableFragmentActivity() {
        // Injection is tied to context availability rather than to onCreate, so it runs once the
        // listener fires.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectOnce();
            }
        });
    }

    /**
     * Runs only when the application itself implements GeneratedComponentManager. Otherwise componentHolder stays
     * null and onDestroy skips it.
     */
    private void injectIfNeeded() {
        Application application = getApplication();
        if (application instanceof GeneratedComponentManager) {
            componentHolder = getComponentManager().getSavedStateHandleHolder();
            if (componentHolder.isInvalid()) {
                // An invalid holder has no creation extras yet, so the default view-model extras
                // are supplied before any view model reads them.
                componentHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    /**
     * Returns the generated component.
     */
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the framework's default factory so view models come from the Hilt activity
        // factory, with the default as fallback.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the application is not a GeneratedComponentManager.
        if (componentHolder != null) {
            componentHolder.clear();
        }
    }

    public final ActivityComponentManager getComponentManager() {
        // Double-checked locking: the unlocked check avoids synchronizing on each call, and the
        // second check inside the lock stops two threads from both creating a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Overridable hook for the manager that getComponentManager caches.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * Injects this activity through the generated component, only the first time it is called.
     */
    protected void injectOnce() {
        if (!injected) {
            // The flag is set before inject runs, so a call made during injection does not inject
            // a second time.
            this.injected = true;
            ((FragmentInjector) generatedComponent()).inject((InspectionActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
