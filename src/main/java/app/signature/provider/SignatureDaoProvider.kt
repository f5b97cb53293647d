package app.signature.provider

import android.content.Context
import br.com.cylerel.vistorias.signature.model.database.SignatureDatabase
import signature.database.SignatureDao

object SignatureDaoProvider {
    /**
     * Returns the DAO of the database instance that SignatureDatabase.getDatabase gives for this
     * context.
     */
    fun provideDao(context: Context, ): SignatureDao {
        return SignatureDatabase.getDatabase(context).getSignatureDao()
    }
}
