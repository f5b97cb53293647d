/*
 * Keeps one SignaturesRepository for the process. The first call creates it from the given DAO,
 * service, context and bucket name; later calls return that same instance and ignore their
 * arguments.
 */
package app.signature.provider

import android.content.Context
import br.com.cylerel.vistorias.signature.repository.SignaturesRepository
import signature.database.SignatureDao
import signature.service.SignatureService

object SignaturesRepositoryProvider {

    private var cachedRepository: SignaturesRepository? = null

    fun provideRepository(dao: SignatureDao, service: SignatureService, context: Context, bucketName:String?): SignaturesRepository {
        return cachedRepository ?: SignaturesRepository(service, dao,context, bucketName).also{ cachedRepository = it }
    }
}
