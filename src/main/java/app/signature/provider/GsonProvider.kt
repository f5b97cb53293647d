package app.signature.provider

import br.com.cylerel.vistorias.signature.model.json.APISigneeAdapter
import br.com.cylerel.vistorias.signature.model.json.APISigneeWithChildrensAdapter
import br.com.cylerel.vistorias.signature.model.json.APITermWithChildrensAdapter
import br.com.cylerel.vistorias.signature.model.json.EnvelopeAdapter
import br.com.cylerel.vistorias.signature.model.json.PhotoEvidencyAdapter
import br.com.cylerel.vistorias.signature.model.json.SignatureEvidencyAdapter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.Strictness
import signature.APISignee
import signature.APISigneeWithChildrens
import signature.ApiTermWithChildren
import signature.Envelope
import signature.PhotoEvidency
import signature.SignatureEvidency

/**
 * O Gson é a biblioteca responsável por serializar e deserealizar pojo's em JSON e vice-versa
 *
 */
object GsonProvider {
    /**
     * Holds the first Gson built. Every later call returns that same instance.
     */
    private var cachedGson: Gson ? = null

    /**
     * Builds and caches the Gson on the first call. Changes to the adapters or the date format
     * only take effect if made before that first call.
     */
    val gson: Gson get() {
        // Dates are read and written as year-month-day hour:minute:second plus a numeric zone
        // offset such as -0300. Lenient strictness lets the parser accept JSON that strict mode
        // rejects, such as unquoted names.
        return cachedGson ?: GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss Z") // Formato de data
            .registerTypeAdapter(PhotoEvidency::class.java, PhotoEvidencyAdapter()) //Serializador e Deserializador da classe PhotoEvidency
            .registerTypeAdapter(SignatureEvidency::class.java, SignatureEvidencyAdapter()) //Serializador e Deserializador da classe SignatureEvidency
            .registerTypeAdapter(Envelope::class.java, EnvelopeAdapter()) //Serializador e Deserializador da classe Envelope
            .registerTypeAdapter(APISignee::class.java, APISigneeAdapter()) //Serializador e Deserializador da classe APISignee
            .registerTypeAdapter(APISigneeWithChildrens::class.java, APISigneeWithChildrensAdapter()) //Serializador e Deserializador da classe APISigneeWithChildrens
            .registerTypeAdapter(ApiTermWithChildren::class.java, APITermWithChildrensAdapter()) //Serializador e Deserializador da classe ApiTermWithChildren
            .setStrictness(Strictness.LENIENT)
            .create()
            ?.also { cachedGson = it } //O Código acima pode ser feito neste método, porém se não for tratado pode ocorrer NPE, assim lançando uma exception
            ?: throw RuntimeException("Gson parser must no be null")
    }
}
