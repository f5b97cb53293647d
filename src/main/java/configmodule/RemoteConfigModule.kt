package configmodule

import br.com.cylerel.vistorias.remoteconfig.data.repository.RemoteConfigRepo
import br.com.cylerel.vistorias.remoteconfig.data.repository.RemoteConfigRepoImpl

/**
 * Provides the remote-config repository to the DI graph, its settings and defaults applied.
 */
class RemoteConfigModule {
    fun provideRepository(repository: RemoteConfigRepoImpl): RemoteConfigRepo {
        repository.initConfigs()
        return repository
    }
}
