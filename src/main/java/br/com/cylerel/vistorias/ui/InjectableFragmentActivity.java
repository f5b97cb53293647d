package br.com.cylerel.vistorias.ui;

import B7.g_2;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * A {@link FragmentActivity} subclass that injects its dependencies once its context is available.
 */
public abstract class InjectableFragmentActivity extends FragmentActivity implements E7.b_2 {
    /**
     * Guards the lazy creation in getComponentManager. The volatile field lets the unlocked first
     * check see a fully built manager.
     */
    private final Object componentLock = new Object();
    private volatile B7.a_2 componentManager;
    private g_2 componentHolder;
    private boolean injected = false;

    /**
     * The listener fires inside super.onCreate, so injection happens before the rest of any
     * subclass onCreate runs.
     */
    InjectableFragmentActivity() {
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
     * Runs only when the application itself implements E7.b_2. Otherwise componentHolder stays
     * null and onDestroy skips it.
     */
    private void injectIfNeeded() {
        Application application = getApplication();
        if (application instanceof E7.b_2) {
            componentHolder = getComponentManager().c();
            if (componentHolder.b()) {
                componentHolder.c(getDefaultViewModelCreationExtras());
            }
        }
    }

    /**
     * Returns the generated component.
     */
    @Override
    public final Object b() {
        return getComponentManager().b();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return A7.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the application is not an E7.b_2.
        if (componentHolder != null) {
            componentHolder.a();
        }
    }

    /**
     * Double-checked locking creates the manager at most once, even if several threads call this
     * at the same time.
     */
    public final B7.a_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected B7.a_2 createComponentManager() {
        return new B7.a_2(this);
    }

    /**
     * Injects this activity through the generated component, only the first time it is called.
     */
    protected void injectOnce() {
        // The flag is set before inject, so a repeated or re-entrant call does nothing.
        if (!injected) {
            this.injected = true;
            ((FragmentInjector) b()).inject((InspectionActivity) E7.d_2.a(this));
        }
    }
}
