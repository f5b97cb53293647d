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

import builders.ActivityBuilder;
import builders.FragmentBuilder;
import builders.RetainedBuilder;
import builders.ViewModelBuilder;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import config.RemoteConfigRepository;
import config.RemoteConfigSource;

import configmodule.RemoteConfigModule;
import configmodule.RemoteConfigModules;

import di.Checks;
import di.DoubleCheckedProvider;
import di.SingleCheckedProvider;

import lifecycles.RetainedLifecycle;
import lifecycles.ScopedViewModelLifecycle;

import managers.RetainedLifecycles;
import managers.RetainedStateHolder;

import modules.ContextModule;
import modules.ContextModules;

import providers.InstanceProvider;

import viewmodels.FactoryProviders;
import viewmodels.ViewModelFactories;

import workfactory.AssistedWorkerFactory;
import workfactory.InjectingWorkerFactory;
import workfactory.WorkerFactories;

import workinit.WorkManagerInitializerInjector;

import java.util.Map;
import java.util.Set;

/**
 * AppComponentImpl is the root. Retained, activity, fragment and view model components each keep
 * references to their parent components.
 */
public final class DaggerAppComponent {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ContextModule appModule;

    private RemoteConfigModule remoteConfigModule;

    private Builder() {
    }

    public Builder appModule(ContextModule appModule) {
      this.appModule = Checks.checkNotNull(appModule);
      return this;
    }

    /**
     * appModule must be set or the requirement check fails. The builder has no setter for
     * remoteConfigModule, so a new RemoteConfigModule is always used.
     */
    public AppComponent build2() {
      Checks.checkBuilderRequirement(appModule, ContextModule.class);
      if (remoteConfigModule == null) {
        this.remoteConfigModule = new RemoteConfigModule();
      }
      return new AppComponentImpl(appModule, remoteConfigModule);
    }
  }

  private static final class ActivityRetainedCBuilder implements RetainedBuilder {
    private final AppComponentImpl appComponent;

    private RetainedStateHolder serviceModule;

    private ActivityRetainedCBuilder(AppComponentImpl appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ActivityRetainedCBuilder retainedStateHolder(RetainedStateHolder serviceModule) {
      this.serviceModule = Checks.checkNotNull(serviceModule);
      return this;
    }

    @Override
    public InjectableService build() {
      // serviceModule must be supplied through retainedStateHolder before build.
      Checks.checkBuilderRequirement(serviceModule, RetainedStateHolder.class);
      return new ActivityRetainedComponentImpl(appComponent, serviceModule);
    }
  }

  private static final class ActivityCBuilder implements ActivityBuilder {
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
      this.activity = Checks.checkNotNull(activity);
      return this;
    }

    @Override
    public InjectableActivity build() {
      // activity must be supplied before build.
      Checks.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(appComponent, activityRetainedImpl, activity);
    }
  }

  private static final class FragmentCBuilder implements FragmentBuilder {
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
      this.fragment = Checks.checkNotNull(fragment);
      return this;
    }

    @Override
    public InjectableFragment build() {
      // fragment must be supplied before build.
      Checks.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(appComponent, activityRetainedImpl, activityImpl, fragment);
    }
  }

  private static final class ViewModelCBuilder implements ViewModelBuilder {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedImpl;

    private SavedStateHandle savedStateHandle;

    private ScopedViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedImpl) {
      this.appComponent = appComponent;
      this.activityRetainedImpl = activityRetainedImpl;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ScopedViewModelLifecycle lifecycle) {
      this.viewModelLifecycle = Checks.checkNotNull(lifecycle);
      return this;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Checks.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelComponent build() {
      // Both the handle and the lifecycle must be supplied before build.
      Checks.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Checks.checkBuilderRequirement(viewModelLifecycle, ScopedViewModelLifecycle.class);
      return new ViewModelCImpl(appComponent, activityRetainedImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  private static final class ViewModelCImpl extends ViewModelComponent {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedImpl;

    /**
     * Passed to SwitchingProvider as the owning component.
     */
    private final ViewModelCImpl self = this;

    private InstanceProvider<DetailsViewModel> viewModelProvider;

    private ViewModelCImpl(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedImpl, SavedStateHandle savedStateHandleParam,
        ScopedViewModelLifecycle viewModelLifecycleParam) {
      this.appComponent = appComponent;
      this.activityRetainedImpl = activityRetainedImpl;

      initialize(savedStateHandleParam, viewModelLifecycleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ScopedViewModelLifecycle viewModelLifecycleParam) {
      // id 0 selects DetailsViewModel in SwitchingProvider.get. This provider is not wrapped, so
      // each get builds a new view model.
      this.viewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedImpl, self, 0);
    }

    @Override
    public Map<String, InstanceProvider<ViewModel>> getViewModelProviderMap() {
      // The key is DetailsViewModel's fully qualified class name. The raw cast is needed because
      // the map is typed on ViewModel.
      return ImmutableMap.<String, InstanceProvider<ViewModel>>of("br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.DetailsViewModel", (InstanceProvider) viewModelProvider);
    }

    @Override
    public Map<String, Object> getAssistedFactoryMap() {
      return ImmutableMap.of();
    }

    private static final class SwitchingProvider<T> implements InstanceProvider<T> {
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
        // id must be one of the cases below; any other value throws AssertionError.
        switch (id) {
          case 0: // br.com.cylerel.vistorias.ui.inspectionable.tabs.detail.DetailsViewModel 
          // The context comes from the application's ContextModule, not from the view model's own
          // inputs.
          return (T) new DetailsViewModel(ContextModules.provideContext(appComponent.appModule));

          default: throw new AssertionError(id);
        }
      }
    }
  }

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
    public ViewModelFactories.FactoryProvider getActivityFactoryProvider() {
      // Each call builds a new factory provider and a new ViewModelCBuilder.
      return FactoryProviders.create(getViewModelKeys(), new ViewModelCBuilder(appComponent, activityRetainedImpl));
    }

    @Override
    public void inject(InspectionActivity activity) {
    }

    @Override
    public FragmentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(appComponent, activityRetainedImpl, self);
    }

    public Set<String> getViewModelKeys() {
      return ImmutableSet.<String>of(DetailsViewModelKeyProvider.getViewModelKey());
    }
  }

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
    public ViewModelFactories.FactoryProvider getFragmentFactoryProvider() {
      // Fragments reuse the view model factory provider of their activity.
      return activityImpl.getActivityFactoryProvider();
    }

    @Override
    public void injectDetailsTab(DetailsTabFragment fragment) {
    }
  }

  private static final class ActivityRetainedComponentImpl extends InjectableService {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl self = this;

    private InstanceProvider<RetainedLifecycle> retainedLifecycleProvider;

    private ActivityRetainedComponentImpl(AppComponentImpl appComponent,
        RetainedStateHolder serviceModuleParam) {
      this.appComponent = appComponent;

      initialize(serviceModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final RetainedStateHolder serviceModuleParam) {
      // id 0 selects RetainedLifecycles.provide in this component's SwitchingProvider.
      this.retainedLifecycleProvider = DoubleCheckedProvider.of(new SwitchingProvider<RetainedLifecycle>(appComponent, self, 0));
    }

    @Override
    public RetainedLifecycle getRetainedLifecycle() {
      return retainedLifecycleProvider.get();
    }

    @Override
    public ActivityBuilder activityComponentBuilder() {
      return new ActivityCBuilder(appComponent, self);
    }

    private static final class SwitchingProvider<T> implements InstanceProvider<T> {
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
        // Unknown ids throw AssertionError.
        switch (id) {
          case 0: // RetainedLifecycle 
          return (T) RetainedLifecycles.provide();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  private static final class AppComponentImpl extends AppComponent {
    private final ContextModule appModule;

    private final AppComponentImpl self = this;

    private InstanceProvider<RemoteConfigRepository> remoteConfigProvider;

    private InstanceProvider<Object> workerFactoryProvider;

    private final RemoteConfigModule remoteConfigModule;

    private AppComponentImpl(ContextModule appModuleParam, RemoteConfigModule remoteConfigModuleParam) {
      // Modules are stored before initialize, so any provider that reads appModule or
      // remoteConfigModule sees them set.
      this.remoteConfigModule = remoteConfigModuleParam;
      this.appModule = appModuleParam;

      initialize(appModuleParam, remoteConfigModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ContextModule appModuleParam,
        final RemoteConfigModule remoteConfigModuleParam) {
      // id 1 builds the repository and id 0 the worker factory.
      this.remoteConfigProvider = DoubleCheckedProvider.of(new SwitchingProvider<RemoteConfigRepository>(self, 1));
      this.workerFactoryProvider = SingleCheckedProvider.of(new SwitchingProvider<>(self, 0));
    }

    @Override
    public void inject(WorkManagerInitializer workManagerInitializer) {
      injectWorkManagerInitializer(workManagerInitializer);
    }

    @Override
    public void injectApplication(MyApplication myApplication) {
    }

    @Override
    public Set<Boolean> getBooleanSet() {
      return ImmutableSet.<Boolean>of();
    }

    @Override
    public RetainedBuilder activityRetainedComponentBuilder() {
      return new ActivityRetainedCBuilder(self);
    }

    private WorkManagerInitializer injectWorkManagerInitializer(
        WorkManagerInitializer instance) {
      // Each injection builds a new worker factory over the same map of providers.
      WorkManagerInitializerInjector.injectWorkerFactory(instance, createWorkerFactory());
      return instance;
    }

    private InjectingWorkerFactory createWorkerFactory() {
      return WorkerFactories.create(workerFactoryMap());
    }

    private Map<String, InstanceProvider<AssistedWorkerFactory<? extends ListenableWorker>>> workerFactoryMap(
        ) {
      // The key is RemoteConfigWork's fully qualified class name. The raw cast matches the
      // provider to the map's value type.
      return ImmutableMap.<String, InstanceProvider<AssistedWorkerFactory<? extends ListenableWorker>>>of("br.com.cylerel.vistorias.remoteconfig.jobs.RemoteConfigWork", (InstanceProvider) workerFactoryProvider);
    }

    private static final class SwitchingProvider<T> implements InstanceProvider<T> {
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
          case 0: // AssistedWorkerFactory<? extends ListenableWorker>
          return (T) new AssistedWorkerFactory<RemoteConfigWork>() {
            @Override
            public RemoteConfigWork create(Context appContext,
                WorkerParameters workerParams) {
              // Each create builds a new RemoteConfigWork and reads the repository through
              // remoteConfigProvider at that moment.
              return new RemoteConfigWork(appContext, workerParams, appComponent.remoteConfigProvider.get());
            }
          };

          case 1: // RemoteConfigRepository 
          // Each call here creates a new RemoteConfigSource.
          return (T) RemoteConfigModules.provideRepository(appComponent.remoteConfigModule, new RemoteConfigSource());

          default: throw new AssertionError(id);
        }
      }
    }
  }
}
