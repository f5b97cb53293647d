/*
 * Calls the given RemoteConfigModule to initialise the repository's configs and return it,
 * throwing if that provision yields null; the class holds only this static method.
 */
package configmodule;

import br.com.cylerel.vistorias.remoteconfig.data.repository.RemoteConfigRepo;
import br.com.cylerel.vistorias.remoteconfig.data.repository.RemoteConfigRepoImpl;

import dagger.internal.Preconditions;

/**
 * Factory of RemoteConfigModule's provision, as DaggerAppComponent calls it.
 */
public final class RemoteConfigModules {
  private RemoteConfigModules() {
  }

  public static RemoteConfigRepo provideRepository(RemoteConfigModule instance,
      RemoteConfigRepoImpl repository) {
    return Preconditions.checkNotNullFromProvides(instance.provideRepository(repository));
  }
}
