/*
 * Builds the app's dependency graph as a chain of nested components. The root AppComponentImpl
 * creates ActivityRetainedComponentImpl through a builder, that creates ActivityCImpl, and
 * ActivityCImpl creates FragmentCImpl; ActivityCImpl also yields ViewModelCImpl through the view
 * model factory. Each child keeps references to its parents so it can reach their providers and
 * modules, and each builder requires its inputs before build. Providers are SwitchingProvider
 * instances whose integer id picks the object to create. The root's RemoteConfigRepo and worker
 * factory feed RemoteConfigWork through HiltWorkerFactory.
 */
package br.com.cylerel.vistorias;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import br.com.cylerel.vistorias.initializer.WorkManagerInitializer;
import br.com.cylerel.vistorias.remoteconfig.jobs.RemoteConfigWork;
import br.com.cylerel.vistorias.ui.InspectionActivity;
import br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.DetailsTabFragment;
import br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.DetailsViewModel;
import br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.DetailsViewModelKeyProvider;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import br.com.cylerel.vistorias.remoteconfig.data.repository.RemoteConfigRepo;
import br.com.cylerel.vistorias.remoteconfig.data.repository.RemoteConfigRepoImpl;

import configmodule.RemoteConfigModule;
import configmodule.RemoteConfigModules;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;

import workinit.WorkManagerInitializerInjector;

import java.util.Map;
import java.util.Set;

public final class DaggerAppComponent {
  /**
   * Entry point; BaseApplication calls it with an ApplicationContextModule that wraps the
   * application.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the modules for the root component; appModule is the only one callers can set.
   */
  public static final class Builder {
    private ApplicationContextModule appModule;

    private RemoteConfigModule remoteConfigModule;

    private Builder() {
    }

    /**
     * Null is rejected at once with a NullPointerException, so a missing module surfaces here
     * rather than in build.
     */
    public Builder appModule(ApplicationContextModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Throws IllegalStateException if appModule was never set. The builder has no setter for
     * remoteConfigModule, so build always supplies a new RemoteConfigModule.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, ApplicationContextModule.class);
      if (remoteConfigModule == null) {
        this.remoteConfigModule = new RemoteConfigModule();
      }
      return new AppComponentImpl(appModule, remoteConfigModule);
    }
  }

  /**
   * Creates an activity-retained component under the root; each retainedComponentBuilder call
   * gives a new builder and so a separate component.
   */
  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final AppComponentImpl appComponent;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(AppComponentImpl appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      // Hilt supplies the holder; null is rejected here with a NullPointerException.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public ActivityRetainedComponent build() {
      // The holder must be supplied through savedStateHandleHolder before build.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedComponentImpl(appComponent, savedStateHandleHolder);
    }
  }

  /**
   * Builds ActivityCImpl under one retained component; build throws IllegalStateException if no
   * activity was set.
   */
  private static final class ActivityCBuilder implements ActivityComponentBuilder {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedImpl;

    private Activity activity;

    private ActivityCBuilder(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedImpl) {
      this.appComponent = appComponent;
      this.activityRetainedImpl = activityRetainedImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public InjectableActivity build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(appComponent, activityRetainedImpl, activity);
    }
  }

  /**
   * Builds FragmentCImpl bound to one activity component and its retained parent; the fragment is
   * required before build.
   */
  private static final class FragmentCBuilder implements FragmentComponentBuilder {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedImpl;

    private final ActivityCImpl activityImpl;

    private Fragment fragment;

    private FragmentCBuilder(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedImpl, ActivityCImpl activityImpl) {
      this.appComponent = appComponent;
      this.activityRetainedImpl = activityRetainedImpl;
      this.activityImpl = activityImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public InjectableFragment build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(appComponent, activityRetainedImpl, activityImpl, fragment);
    }
  }

  /**
   * Collects the SavedStateHandle and ViewModelLifecycle that Hilt passes for each view model;
   * build throws IllegalStateException if either is missing.
   */
  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedImpl) {
      this.appComponent = appComponent;
      this.activityRetainedImpl = activityRetainedImpl;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(lifecycle);
      return this;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelComponent build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(appComponent, activityRetainedImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Component used while creating view models; it exposes DetailsViewModel through a map keyed by
   * class name that Hilt's factory reads.
   */
  private static final class ViewModelCImpl extends ViewModelComponent {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedImpl;

    /**
     * self lets the providers created in initialize refer to this component.
     */
    private final ViewModelCImpl self = this;

    private Provider<DetailsViewModel> viewModelProvider;

    private ViewModelCImpl(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.appComponent = appComponent;
      this.activityRetainedImpl = activityRetainedImpl;

      initialize(savedStateHandleParam, viewModelLifecycleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Id 0 is the only case in this SwitchingProvider, and no caching wrapper is applied, so
      // each get builds a new DetailsViewModel.
      this.viewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedImpl, self, 0);
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // LazyClassKeyMap is keyed by class-name strings and turns them into Class keys on lookup;
      // the raw Provider cast fits the typed provider to the map's value type.
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>of("br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.DetailsViewModel", (Provider) viewModelProvider));
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // Empty: no assisted view model factories are registered.
      return ImmutableMap.of();
    }

    /**
     * Dispatches on id to create one binding; the component passes in its parents so each case can
     * reach their modules.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponent;

      private final ActivityRetainedComponentImpl activityRetainedImpl;

      private final ViewModelCImpl viewModelImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponent,
          ActivityRetainedComponentImpl activityRetainedImpl, ViewModelCImpl viewModelImpl,
          int id) {
        this.appComponent = appComponent;
        this.activityRetainedImpl = activityRetainedImpl;
        this.viewModelImpl = viewModelImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.DetailsViewModel 
          // The context comes from the application's ApplicationContextModule, not from the view model's own
          // inputs.
          return (T) new DetailsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.appModule));

          // An id with no case means initialize and this switch disagree, which is reported as an
          // AssertionError.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Activity-level component; it declares no bindings of its own and hands out view model
   * factories and fragment builders wired to the same retained component.
   */
  private static final class ActivityCImpl extends InjectableActivity {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedImpl;

    private final ActivityCImpl self = this;

    private ActivityCImpl(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedImpl, Activity activityParam) {
      this.appComponent = appComponent;
      this.activityRetainedImpl = activityRetainedImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call pairs the view model key set with a fresh ViewModelCBuilder tied to this
      // activity's retained component, so view models created through it share that retained
      // scope.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(appComponent, activityRetainedImpl));
    }

    @Override
    public void inject(InspectionActivity activity) {
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // A new builder per call, tied to this activity component and its retained parent, so each
      // fragment gets its own FragmentCImpl.
      return new FragmentCBuilder(appComponent, activityRetainedImpl, self);
    }

    /**
     * The value true marks the key from DetailsViewModelKeyProvider as a Hilt view model; the
     * factory uses this key set to tell which classes it should build.
     */
    public Map<Class<?>, Boolean> getViewModelKeys() {
      return LazyClassKeyMap.of(ImmutableMap.<String, Boolean>of(DetailsViewModelKeyProvider.getViewModelKey(), true));
    }
  }

  /**
   * Fragment-level component bound to its activity component.
   */
  private static final class FragmentCImpl extends InjectableFragment {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedImpl;

    private final ActivityCImpl activityImpl;

    private final FragmentCImpl self = this;

    private FragmentCImpl(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedImpl, ActivityCImpl activityImpl,
        Fragment fragmentParam) {
      this.appComponent = appComponent;
      this.activityRetainedImpl = activityRetainedImpl;
      this.activityImpl = activityImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Fragments reuse the activity's factory, so a fragment sees the same view model keys and
      // builds view models under the same retained component.
      return activityImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public void injectDetailsTab(DetailsTabFragment fragment) {
    }
  }

  /**
   * Component that outlives activity configuration changes; it caches one
   * ActivityRetainedLifecycle and creates activity components under itself.
   */
  private static final class ActivityRetainedComponentImpl extends ActivityRetainedComponent {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl self = this;

    private Provider<ActivityRetainedLifecycle> retainedLifecycleProvider;

    private ActivityRetainedComponentImpl(AppComponentImpl appComponent,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.appComponent = appComponent;

      initialize(savedStateHandleHolderParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // id 0 selects provideActivityRetainedLifecycle in this component's SwitchingProvider.
      this.retainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(appComponent, self, 0));
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // DoubleCheck caches the first lifecycle, so every call on this component returns the same
      // instance.
      return retainedLifecycleProvider.get();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // A new builder per call; each activity component built from it shares this retained
      // component.
      return new ActivityCBuilder(appComponent, self);
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponent;

      private final ActivityRetainedComponentImpl activityRetainedImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponent,
          ActivityRetainedComponentImpl activityRetainedImpl, int id) {
        this.appComponent = appComponent;
        this.activityRetainedImpl = activityRetainedImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // ActivityRetainedLifecycle 
          // Obtains a fresh lifecycle; the DoubleCheck wrapper in initialize keeps only the first
          // one.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Root component holding the application context module and the remote config module for all
   * child components, with providers for the config repository and the worker factory.
   */
  private static final class AppComponentImpl extends AppComponent {
    private final ApplicationContextModule appModule;

    private final AppComponentImpl self = this;

    private Provider<RemoteConfigRepo> remoteConfigProvider;

    private Provider<Object> workerFactoryProvider;

    private final RemoteConfigModule remoteConfigModule;

    /**
     * Both modules come from Builder.build; ViewModelCImpl later reads appModule when it creates
     * DetailsViewModel.
     */
    private AppComponentImpl(ApplicationContextModule appModuleParam, RemoteConfigModule remoteConfigModuleParam) {
      this.remoteConfigModule = remoteConfigModuleParam;
      this.appModule = appModuleParam;

      initialize(appModuleParam, remoteConfigModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule appModuleParam,
        final RemoteConfigModule remoteConfigModuleParam) {
      // DoubleCheck runs case 1 at most once per root component and caches the result, so all
      // RemoteConfigWork instances share one repository.
      this.remoteConfigProvider = DoubleCheck.provider(new SwitchingProvider<RemoteConfigRepo>(self, 1));
      // SingleCheck also caches, but without locking, so concurrent first calls may each build a
      // factory before one value is kept.
      this.workerFactoryProvider = SingleCheck.provider(new SwitchingProvider<>(self, 0));
    }

    @Override
    public void inject(WorkManagerInitializer workManagerInitializer) {
      // WorkManagerInitializer receives a newly built HiltWorkerFactory on each inject call.
      injectWorkManagerInitializer(workManagerInitializer);
    }

    @Override
    public void injectApplication(MyApplication myApplication) {
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // Empty set: no value is contributed to the fragment context-fix flag, so Hilt's default
      // stays in effect.
      return ImmutableSet.<Boolean>of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(self);
    }

    /**
     * Sets the worker factory field through the injector helper and returns the same instance.
     */
    private WorkManagerInitializer injectWorkManagerInitializer(
        WorkManagerInitializer instance) {
      WorkManagerInitializerInjector.injectWorkerFactory(instance, createWorkerFactory());
      return instance;
    }

    private HiltWorkerFactory createWorkerFactory() {
      // HiltWorkerFactory looks up a worker's class name in this map to find the assisted factory
      // that builds it.
      return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(workerFactoryMap());
    }

    private Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> workerFactoryMap(
        ) {
      // RemoteConfigWork is the only worker registered, keyed by its full class name; the raw cast
      // lets the cached provider fit the map's value type.
      return ImmutableMap.<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>>of("br.com.cylerel.vistorias.remoteconfig.jobs.RemoteConfigWork", (Provider) workerFactoryProvider);
    }

    /**
     * Dispatches on id: 0 builds the worker factory, 1 builds the config repository.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponent;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponent, int id) {
        this.appComponent = appComponent;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // WorkerAssistedFactory<? extends ListenableWorker>
          // The returned factory captures the root component and pulls the cached repository each
          // time WorkManager asks for a RemoteConfigWork.
          return (T) new WorkerAssistedFactory<RemoteConfigWork>() {
            @Override
            public RemoteConfigWork create(Context appContext,
                WorkerParameters workerParams) {
              return new RemoteConfigWork(appContext, workerParams, appComponent.remoteConfigProvider.get());
            }
          };

          case 1: // RemoteConfigRepo
          // Each call here creates a new RemoteConfigRepoImpl.
          return (T) RemoteConfigModules.provideRepository(appComponent.remoteConfigModule, new RemoteConfigRepoImpl());

          default: throw new AssertionError(id);
        }
      }
    }
  }
}
