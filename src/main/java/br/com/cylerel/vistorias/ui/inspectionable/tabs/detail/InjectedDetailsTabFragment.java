package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail;

import E7.b_2;
import E7.c_2;
import E7.d_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabFragment;

public abstract class InjectedDetailsTabFragment extends TabFragment
    implements b_2 {
  /** Lazily created component manager. */
  private volatile B7.f_2 componentManager;

  /** Lock guarding the lazy creation of {@link #componentManager}. */
  private final Object componentLock = new Object();

  /**
   * When set, {@link #getContext()} returns {@link #contextWrapper} even while the fragment has
   * no context of its own.
   */
  private boolean contextInjected;

  /** The {@link ContextWrapper} returned from {@link #getContext()}. */
  private ContextWrapper contextWrapper;

  /** A flag indicating if the Hilt Fragment has been injected. */
  private boolean injected = false;

  private void initializeComponentContext() {
    if (contextWrapper == null) {
      // The wrapper is created once and never replaced. Later attaches reuse the first one.
      contextWrapper = B7.f_2.c(super.getContext(), this);
      contextInjected = x7.a_2.a(super.getContext());
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cached contextWrapper is never replaced, so attaching to a different activity must not
    // pass unnoticed.
    c_2.c(
        contextWrapper == null || B7.f_2.e(contextWrapper) == activity,
        "onAttach called multiple times with different Context! " +
        "Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views are inflated through a clone bound to a derived context, not through the plain
    // inflater.
    return inflater.cloneInContext(B7.f_2.d(inflater, this));
  }

  @Override
  public Context getContext() {
    // Before attach this returns null, unless contextInjected was set when the wrapper was first
    // built.
    if (super.getContext() == null && !contextInjected) {
      return null;
    }
    initializeComponentContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return A7.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object b() {
    return getComponentManager().b();
  }

  public final B7.f_2 getComponentManager() {
    // This is double-checked locking. The field is volatile, so other threads see the finished
    // instance.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Creates the component manager; subclasses may override it. */
  protected B7.f_2 createComponentManager() {
    return new B7.f_2(this);
  }

  /** Perform the Hilt Fragment injection, only executed once in {@link #onAttach}. */
  protected void inject() {
    // The flag matters because onAttach(Context) also calls the deprecated onAttach(Activity) when
    // hosted by an activity, so inject runs twice per attach.
    if (!injected) {
      injected = true;
      // Both casts throw ClassCastException if the component or the fragment is not of the
      // expected type.
      DetailsTabInjector injector = ((DetailsTabInjector) b());
      DetailsTabFragment detailsTabFragment = (DetailsTabFragment) d_2.a(this);
      injector.injectDetailsTab(detailsTabFragment);
    }
  }
}
