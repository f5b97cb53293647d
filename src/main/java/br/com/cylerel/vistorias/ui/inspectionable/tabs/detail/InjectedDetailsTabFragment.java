/*
 * Base fragment that joins DetailsTabFragment to Hilt injection. On attach it wraps the host
 * context so getContext and the layout inflater resolve through the fragment's component, then
 * injects once by casting the component to DetailsTabInjector and itself to DetailsTabFragment, so
 * only DetailsTabFragment may extend it. The component manager is created lazily and shared by
 * generatedComponent and inject. View models get their default factory through Hilt's fragment
 * factory.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabFragment;

public abstract class InjectedDetailsTabFragment extends TabFragment
    implements GeneratedComponentManagerHolder {
  /** Lazily created component manager. */
  private volatile FragmentComponentManager componentManager;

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

  /**
   * The wrapper is built once from the first attached context; later calls reuse it.
   */
  private void initializeComponentContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A second attach must be to the same activity; a fragment retained across activity recreation
    // would hold a wrapper around the old activity, so this throws instead.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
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
    // Views inflated for this fragment get a context wrapped around its component, so they can be
    // injected too.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public Context getContext() {
    // Before attach or after detach the fragment has no context; null is returned unless
    // contextInjected keeps the wrapper available.
    if (super.getContext() == null && !contextInjected) {
      return null;
    }
    initializeComponentContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the volatile field lets the unlocked read see a fully built manager,
    // and the lock lets only one thread create it.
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
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /** Perform the Hilt Fragment injection, only executed once in {@link #onAttach}. */
  protected void inject() {
    // Both onAttach overrides call inject and one attach can run both, so the flag makes injection
    // happen once.
    if (!injected) {
      injected = true;
      DetailsTabInjector injector = ((DetailsTabInjector) generatedComponent());
      DetailsTabFragment detailsTabFragment = (DetailsTabFragment) UnsafeCasts.unsafeCast(this)
;
      injector.injectDetailsTab(detailsTabFragment);
    }
  }
}
