/*
 * Builds one shared Room database file for envelopes, signees and terms at schema version 6, and
 * hands out its DAO. getDatabase creates the instance lazily under a class lock. It registers
 * every migration from 1 up to 6 so that older files are upgraded step by step.
 */
package br.com.cylerel.vistorias.signature.model.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import signature.Envelope
import signature.Signee
import signature.Term
import signature.database.SignatureDao

@Database(
    entities = [Envelope::class, Signee::class, Term::class],
    version = 6,
    exportSchema = false
)
@TypeConverters(RoomConverters::class)
abstract class SignatureDatabase : RoomDatabase() {
    abstract fun getSignatureDao(): SignatureDao

    companion object {
        @Volatile
        private var instance: SignatureDatabase? = null

        fun getDatabase(context: Context): SignatureDatabase {
            return instance ?: synchronized(SignatureDatabase::class) {
                // Rechecks after taking the lock; the non-local return leaves getDatabase with the
                // instance another thread built while this one waited.
                instance?.let { return it }
                val db = Room
                    .databaseBuilder(
                        context,
                        SignatureDatabase::class.java, "signatures.db"
                    )
                    .addMigrations(
                        SignatureMigrations.migration1To2,
                        SignatureMigrations.migration2To3,
                        SignatureMigrations.migration3To4,
                        SignatureMigrations.migration4To5,
                        SignatureMigrations.migration5To6,
                    )
                    .build()
                instance = db
                db
            }
        }
    }
}
