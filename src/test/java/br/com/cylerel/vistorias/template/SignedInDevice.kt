package br.com.cylerel.vistorias.template

import android.content.Context
import br.com.cylerel.vistorias.model.RealEstate
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/**
 * What sign-in leaves behind and the imports' file storage reads: the device's id and the office's data (with its
 * cloud folder) that the licence server hands out. Tests start behind the gate.
 */
object SignedInDevice {
    fun setUp(context: Context) {
        // the id is made once per device
        NKAuthorization.getInstance(context).run { if (getDeviceUuid() == null) registerNewDeviceUuid("Aparelho") }
        runBlocking { RealEstate.get(context).doInUpdateTask(JSONObject("""{"name":"Imobiliária","cloudpath":"imobiliaria"}"""), context) }
    }
}
