/*
 * Defines the closed set of transfer states that workers and observers pass to each other inside
 * WorkManager Data. Each state's toData writes its simple class name under STATE_KEY, plus its own
 * fields keyed by property name. fromData reads that name back and rebuilds the matching singleton
 * or a new instance. Every state carries a string resource for display, and errors also carry a
 * message text. Renaming a subclass or one of its fields therefore changes the stored format, and
 * a new subclass round-trips only once fromData has a branch for it.
 */
package br.com.cylerel.vistorias.cloud

import androidx.annotation.StringRes
import androidx.work.Data
import br.com.cylerel.vistorias.R

/**
 * description is a string resource id for the state's label and is never written to Data.
 */
sealed class ProgressStatus private constructor(@StringRes val description: Int) {

    /**
     * The default writes only the state name, which is all a singleton state needs to be restored.
     */
    open fun toData() : Data = Data.Builder()
        .putString(STATE_KEY, this::class.simpleName)
        .build()

    companion object {
        const val STATE_KEY = "state"

        // Returns null when the state key is missing or names no known class. Missing numbers fall
        // back to defaults: zero for steps and size, -1 for responseCode. For example,
        // {state="Uploading", stepsRemaining=3} becomes Uploading(3, 0).
        fun fromData(data: Data) = when (data.getString(STATE_KEY)) {
            Waiting::class.simpleName -> Waiting
            Uploading::class.simpleName -> Uploading(
                data.getInt(Uploading::stepsRemaining.name, 0),
                data.getLong(Uploading::totalSize.name, 0)
            )
            Downloading::class.simpleName -> Downloading(
                data.getInt(Downloading::stepsRemaining.name, 0),
                data.getLong(Downloading::totalSize.name, 0)
            )
            Finished::class.simpleName -> Finished
            Error.NotAllowed::class.simpleName -> Error.NotAllowed(
                data.getInt(Error.NotAllowed::responseCode.name, -1)
            )
            Error.NetworkError::class.simpleName -> Error.NetworkError
            Error.NoZinsTag::class.simpleName -> Error.NoZinsTag
            Error.UnsupportedFormat::class.simpleName -> Error.UnsupportedFormat
            Error.UnsupportedVersion::class.simpleName -> Error.UnsupportedVersion
            Error.NoOnlineSpaceEnough::class.simpleName -> Error.NoOnlineSpaceEnough
            Error.NoLocalSpaceEnough::class.simpleName -> Error.NoLocalSpaceEnough
            Error.InspectionAlreadyExistsLocally::class.simpleName -> Error.InspectionAlreadyExistsLocally
            Error.InspectionAlreadyExistsRemotelly::class.simpleName -> Error.InspectionAlreadyExistsRemotelly
            Error.InspectionNotFound::class.simpleName -> Error.InspectionNotFound
            Error.TemplateUnsupportedAppVersion::class.simpleName -> Error.TemplateUnsupportedAppVersion
            Error.TemplateNotFound::class.simpleName -> Error.TemplateNotFound
            Error.InspectionFileNotFound::class.simpleName -> Error.InspectionFileNotFound
            Error.NoS3Keys::class.simpleName -> Error.NoS3Keys
            Error.NoCloudPath::class.simpleName -> Error.NoCloudPath
            Error.InspectionWithoutSize::class.simpleName -> Error.InspectionWithoutSize
            Error.CantFetchChatException::class.simpleName -> Error.CantFetchChatException
            // The stored message already includes any " (Err: n)" suffix. Passing it with a null
            // responseCode avoids adding a second suffix. A missing message falls back to empty
            // text.
            Error.Unknown::class.simpleName -> Error.Unknown(data.getString(Error.Unknown::message.name) ?: "")
            else -> null
        }
    }

    object Waiting : ProgressStatus(R.string.enqueued_work)

    /**
     * Callers also build this with its zero defaults when a running upload has not yet published
     * any progress.
     */
    class Uploading(
        val stepsRemaining: Int = 0,
        val totalSize: Long = 0
    ) : ProgressStatus(R.string.uploading_content) {

         /**
          * The keys come from the property names, the same expressions fromData uses, so the write
          * and read sides stay matched.
          */
         override fun toData(): Data = Data.Builder().putString(STATE_KEY, this::class.simpleName)
            .putInt(Uploading::stepsRemaining.name, stepsRemaining)
            .putLong(Uploading::totalSize.name, totalSize)
            .build()
    }

    class Downloading(
        val stepsRemaining: Int = 0,
        val totalSize: Long = 0
    ) : ProgressStatus(R.string.downloading_content) {

        override fun toData(): Data = Data.Builder().putString(STATE_KEY, this::class.simpleName)
            .putInt(Downloading::stepsRemaining.name, stepsRemaining)
            .putLong(Downloading::totalSize.name, totalSize)
            .build()
    }

    object Finished : ProgressStatus(R.string.idle)

    /**
     * The base toData stores only the name, so an error object is restored by its class and keeps
     * its fixed message.
     */
    sealed class Error private constructor(
        val message: String
    ) : ProgressStatus(R.string.error_state) {

        override fun toData(): Data = Data.Builder()
            .putString(STATE_KEY, this::class.simpleName)
            .build()

        /**
         * The code suffix is added only when responseCode is above zero. Unknown(m, 503) yields m
         * + " (Err: 503)", while a null or 0 code leaves m unchanged. The code itself is not kept
         * as a property.
         */
        class Unknown(
            message: String = "Erro desconhecido.",
            responseCode: Int? = null
        ) : Error(message + if ((responseCode ?: -1) <= 0) "" else " (Err: $responseCode)") {

            // Stores the final message, suffix included, because that is the only way the text
            // survives the round trip.
            override fun toData(): Data = Data.Builder().putString(STATE_KEY, this::class.simpleName)
                .putString(Unknown::message.name, message)
                .build()
        }
        /**
         * A null code is stored as -1 and read back as -1. Both values give the same text with no
         * suffix, because only positive codes are appended.
         */
        class NotAllowed(
            val responseCode: Int? = null
        ) : Error(
            "Você não está autorizado para realizar esta operação." +
                    if ((responseCode ?: -1) <= 0) "" else " (Err: $responseCode)"
        ) {
            override fun toData(): Data = Data.Builder().putString(STATE_KEY, this::class.simpleName)
                .putInt(NotAllowed::responseCode.name, responseCode ?: -1)
                .build()
        }


        /**
         * Each object below has fixed text. Several objects share the same text, so only the class
         * name written to Data tells them apart.
         */
        object NetworkError : Error("Ocorreu um problema na conexão.")
        object NoZinsTag : Error("Erro interno.")
        object UnsupportedFormat : Error("Vistoria com formato não suportado.")
        object UnsupportedVersion : Error("Vistoria de uma versão mais atual do app.")
        object NoLocalSpaceEnough : Error("Sem espaço em disco suficiente.")
        object NoOnlineSpaceEnough : Error("Ocorreu um problema na conexão.")
        object InspectionAlreadyExistsLocally : Error("A vistoria já existe no armazenamento local.")
        object InspectionAlreadyExistsRemotelly : Error("A vistoria já existe no armazenamento online.")
        object InspectionNotFound : Error("Vistoria não encontrada.")
        object TemplateUnsupportedAppVersion : Error("O tipo de vistoria requer uma versão mais recente do aplicativo.")
        object TemplateNotFound : Error("O dispositivo não está habilitado para este tipo de vistoria.")
        object InspectionFileNotFound : Error("Um ou mais arquivos não foram encontrados.")
        object NoS3Keys : Error("Erro interno.")
        object NoCloudPath : Error("Erro interno.")
        object InspectionWithoutSize : Error("Erro interno.")
        object CantFetchChatException : Error("Não foi possível sincronizar o canal de comunicação.")

    }
}
