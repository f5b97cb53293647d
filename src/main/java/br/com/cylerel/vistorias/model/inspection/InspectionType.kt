/*
 * Catalogue of inspection kinds, each a type key plus short and long Portuguese labels, a color
 * and an icon resource. The companion keeps built-in instances in a replaceable array. findByType
 * looks a key up there and otherwise builds a fresh custom instance. init rewrites labels and
 * appends new entries from installed templates, so anything read before init sees built-in labels
 * only. buildTitle and describeInspection turn an Inspection into display text using these labels.
 */
package br.com.cylerel.vistorias.model.inspection

import android.content.Context
import br.com.cylerel.vistorias.R
import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.template.Templates
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.core.AppLogger

/**
 * equals is not overridden, so instances compare by identity and only the shared companion
 * instances match the when and == checks below. Key, color and icon are fixed, and only init
 * changes the labels. The one-argument constructor uses the key for both labels, with the primary
 * color and the photo icon.
 */
class InspectionType private constructor(val type: String, shortDescription: String, description: String, val color: Int, val icon: Int) : Serializable {

    /**
     * The setter is private, so only the companion's init rewrites it, in place. Every holder of a
     * built-in instance then sees the template's short name.
     */
    var shortDescription: String = shortDescription
        private set

    var description: String = description
        private set

    // construtor de tipo customizado
    constructor(customType: String) : this(customType, customType, customType, R.color.primary, R.drawable.ic_type_fotos)

    /**
     * Returns the bare key, so string templates and logs show "entrada" rather than a label.
     */
    override fun toString(): String {
        return type
    }

    companion object {

        /**
         * Built-in types. Every key is distinct, while some labels, colors and icons repeat; ten
         * of them are exposed by the getters below.
         */
        private val CONFERENCIA = InspectionType("conferencia", "Conferência", "Vistoria de Conferência", R.color.kitnet, R.drawable.ic_type_conferencia)
        private val CONFERENCIA_FINAL_DE_OBRA = InspectionType("conferenciaFinalDeObra", "Conferência Final de Obra", "Vistoria de Conferência Final de Obra", R.color.kitnet, R.drawable.ic_type_conferencia)
        private val AVALIACAO_IMOBILIARIA = InspectionType("avaliacaoImobiliaria", "Avaliação Imobiliária", "Vistoria de Avaliação Imobiliária", R.color.holyday, R.drawable.ic_type_avaliacao_imobiliaria)
        /**
         * finalObra and finalDeObra share labels, color and icon but are separate instances, so a
         * lookup by one key never yields the other.
         */
        private val FINAL_OBRA = InspectionType("finalObra", "Final de Obra", "Vistoria de Final de Obra", R.color.studio, R.drawable.ic_type_final_obra)
        private val FINAL_DE_OBRA = InspectionType("finalDeObra", "Final de Obra", "Vistoria de Final de Obra", R.color.studio, R.drawable.ic_type_final_obra)
        private val CAUTELAR = InspectionType("cautelar", "Cautelar", "Vistoria Cautelar", R.color.povao, R.drawable.ic_type_cautelar)
        private val ENTRADA = InspectionType("entrada", "Entrada", "Vistoria de Entrada", R.color.room, R.drawable.ic_type_entrada)
        /**
         * Same pairing with entregaDeChaves. Only ENTREGA_DE_CHAVES gets the key-handover event
         * text in buildTitle, so an inspection typed entrega gets none.
         */
        private val ENTREGA = InspectionType("entrega", "Entrega de Chaves", "Vistoria de Entrega de Chaves", R.color.roomMate, R.drawable.ic_type_entrega)
        private val ENTREGA_DE_CHAVES = InspectionType("entregaDeChaves", "Entrega de Chaves", "Vistoria de Entrega de Chaves", R.color.roomMate, R.drawable.ic_type_entrega)
        private val MEDICAO = InspectionType("medicao", "Medição", "Vistoria de Medição", R.color.aptoBlock, R.drawable.ic_type_medicao)
        private val SAIDA = InspectionType("saida", "Saída", "Vistoria de Saída", R.color.outflow, R.drawable.ic_type_saida)
        private val ATESTADO = InspectionType("atestado", "Atestado", "Vistoria de Atestado", R.color.aluguel, R.drawable.ic_type_atestado)
        private val TRANSFERENCIA = InspectionType("transferencia", "Transferência", "Vistoria de Transferência", R.color.trocaDeLocacao, R.drawable.ic_type_transferencia)
        private val PREDIAL = InspectionType("predial", "Predial", "Vistoria Predial", R.color.secondary, R.drawable.ic_type_predial)
        private val INSPECAO_PREDIAL = InspectionType("inspecaoPredial", "Inspeção Predial", "Inspeção Predial", R.color.livro, R.drawable.ic_type_inspecao_predial)
        private val VISITA_DIGITAL = InspectionType("visitaDigital", "Visita Digital", "Visita Digital", R.color.primary, R.drawable.ic_type_fotos)
        private val FOTOS_DE_CAPTACAO = InspectionType("fotosDeCaptacao", "Fotos", "Fotos", R.color.primary, R.drawable.ic_type_fotos)
        private val ADITIVO = InspectionType("aditivo", "Aditivo", "Vistoria de Aditivo", R.color.primary, R.drawable.ic_inspections)
        private val PARCEIRO_ALFA = InspectionType("cashme", "Parceiro Alfa", "Parceiro Alfa", R.color.primary, R.drawable.ic_type_fotos)
        private val CAUTELAR_PARCEIRO_GAMA = InspectionType("cautelarCCInfra", "Cautelar - Parceiro Gama", "Cautelar - Parceiro Gama", R.color.povao, R.drawable.ic_type_cautelar)
        private val PRE_VISTORIA_PARCEIRO_BETA = InspectionType("preVistoriaBHomy", "Pré-Vistoria Parceiro Beta", "Pré-Vistoria Parceiro Beta", R.color.primary, R.drawable.ic_type_fotos)
        private val ENTRADA_PARCEIRO_BETA = InspectionType("entradaBHomy", "Entrada Parceiro Beta", "Vistoria de Entrada Parceiro Beta", R.color.room, R.drawable.ic_type_fotos)
        private val TOUR_VIRTUAL = InspectionType("tourVirtual", "Tour Virtual", "Tour Virtual", R.color.primary, R.drawable.ic_type_fotos)
        private val ACOMPANHAMENTO_OBRA = InspectionType("acompanhamentoObraMM", "Medição de Obra Parceiro Epsilon", "Vistoria de Medição de Obra Parceiro Epsilon", R.color.aluguel, R.drawable.ic_type_medicao)
        private val AUDITORIA_LOJA = InspectionType("auditoriaLoja", "Auditoria de Loja", "Vistoria de Auditoria de Loja", R.color.primary, R.drawable.ic_type_auditoria_loja)
        private val INVENTARIO = InspectionType("inventario", "Inventário", "Vistoria de Inventário", R.color.inventario, R.drawable.ic_type_auditoria_loja)
        private val PARCEIRO_DELTA = InspectionType("5asec", "Parceiro Delta", "Vistoria Parceiro Delta", R.color.primary, R.drawable.ic_type_parceiro_delta)
        private val TOMBAMENTO = InspectionType("tombamento", "Tombamento", "Vistoria de Tombamento", R.color.primary, R.drawable.ic_type_tombamento)
        private val PILOTO = InspectionType("piloto", "Piloto", "Vistoria Piloto", R.color.primary, R.drawable.ic_type_piloto)
        private val ENTRADA_CURTA_TEMPORADA = InspectionType("entradaCurtaTemporada", "Entrada CT", "Vistoria de Entrada Curta Temporada", R.color.room, R.drawable.ic_time_out)
        private val SAIDA_CURTA_TEMPORADA = InspectionType("saidaCurtaTemporada", "Saída CT", "Vistoria de Saída Curta Temporada", R.color.outflow, R.drawable.ic_time_out_exit)
        private val CURTA_TEMPORADA = InspectionType("curtaTemporada", "Curta Temporada", "Vistoria de Curta Temporada", R.color.huff, R.drawable.ic_type_curta_temporada)
        private val MODELO = InspectionType("modelo", "Modelo", "Modelo de Vistoria", R.color.modelo, R.drawable.ic_type_modelo)
        /**
         * Registry searched by findByType and returned by values(). It is a var because init
         * replaces it with a longer copy for each new template key; because keys are unique, order
         * matters only for iteration.
         */
        private var values = arrayOf(
                CONFERENCIA,
                AVALIACAO_IMOBILIARIA,
                FINAL_OBRA,
                FINAL_DE_OBRA,
                CAUTELAR,
                ENTRADA,
                ENTREGA,
                ENTREGA_DE_CHAVES,
                MEDICAO,
                SAIDA,
                ATESTADO,
                TRANSFERENCIA,
                PREDIAL,
                INSPECAO_PREDIAL,
                VISITA_DIGITAL,
                FOTOS_DE_CAPTACAO,
                ADITIVO,
                PARCEIRO_ALFA,
                CAUTELAR_PARCEIRO_GAMA,
                PRE_VISTORIA_PARCEIRO_BETA,
                ENTRADA_PARCEIRO_BETA,
                TOUR_VIRTUAL,
                ACOMPANHAMENTO_OBRA,
                AUDITORIA_LOJA,
                INVENTARIO,
                CONFERENCIA_FINAL_DE_OBRA,
                PARCEIRO_DELTA,
                TOMBAMENTO,
                PILOTO,
                ENTRADA_CURTA_TEMPORADA,
                SAIDA_CURTA_TEMPORADA,
                CURTA_TEMPORADA,
                MODELO
        )

        /**
         * Each getter returns the one shared instance also held in values, so identity comparisons
         * against it succeed.
         */
        val entrada: InspectionType
            get() = ENTRADA

        val saida: InspectionType
            get() = SAIDA


        val modelo: InspectionType
            get() = MODELO

        val conferencia: InspectionType
            get() = CONFERENCIA

        val conferenciaFinalDeObra: InspectionType
            get() = CONFERENCIA_FINAL_DE_OBRA

        val acompanhamentoObra: InspectionType
            get() = ACOMPANHAMENTO_OBRA

        val curtaTemporada: InspectionType
            get() = CURTA_TEMPORADA


        val inventario: InspectionType
            get() = INVENTARIO

        val aditivo: InspectionType
            get() = ADITIVO

        val entregaDeChaves: InspectionType
            get() = ENTREGA_DE_CHAVES

        /**
         * Returns the registered type whose key equals the argument exactly, case included. An
         * unknown key yields a new instance on every call, and that instance is not added to
         * values. So findByType("x") twice gives two unequal objects, each with both labels "x".
         */
        fun findByType(type: String): InspectionType {
            values.filter { it.type == type }.forEach { return it }
            return InspectionType(type)
        }

        /**
         * Hands out the live array, not a copy. init assigns a new array, so an array taken before
         * init lacks types appended later.
         */
        fun values(): Array<InspectionType> {
            return values
        }

        /**
         * Builds the title in three parts. First comes the formatted description with tenant
         * names, address, type description and inspector part. Then event text for entrada, saida
         * or entregaDeChaves only, and finally the vistoria label.
         */
        fun buildTitle(context: Context, inspection: Inspection): String {

            val sb = StringBuilder()

            val person = inspection.inspector
            // " por " plus the inspector name when one is set and non-empty; a missing inspector
            // or an empty name gives "".
            var nPeople = if (person != null && !person.name.isNullOrEmpty()) " por " + person.name else ""

            val nameStr = inspection.peopleNames("tenant").trim()
            val nameAddress = inspection.address.formatFullAddress()
            val noInfo = context.getString(R.string.label_no_info)
            // noInfo stands in when the inspection has no type to describe.
            val descr = describeInspection(context, inspection) ?: noInfo

            sb.append(context.getString(R.string.hds_inspection_desc_2, nameStr, nameAddress, descr, nPeople))

            // Matches by identity against the shared instances; custom types, other types and null
            // append nothing.
            when (inspection.inspectionType) {

                ENTRADA -> sb.append(context.getString(R.string.event_type_entrada))
                SAIDA -> sb.append(context.getString(R.string.event_type_saida))
                ENTREGA_DE_CHAVES -> sb.append(context.getString(R.string.event_type_entrega))
                else -> sb.append("")
            }

            sb.append(context.getString(R.string.label_vistoria))

            return sb.toString()
        }

        /**
         * Returns null only when the inspection has no type. The modelo type gets the model
         * wording with just the address. Every other type uses its long description, possibly a
         * template name set by init, followed by the address.
         */
        fun describeInspection(context: Context, inspection: Inspection): String? {
            var s: String? = null
            if (inspection.inspectionType != null) {
                if (inspection.inspectionType == MODELO) {
                    s = context.getString(R.string.description_model, inspection.address.formatFullAddress())
                } else {
                    s = context.getString(R.string.hds_inspection_desc, inspection.inspectionType!!.description, inspection.address.formatFullAddress())
                }
            }
            return s
        }

        // Atualiza os tipos conhecidos com os templates instalados e registra os tipos ainda desconhecidos
        suspend fun init() {
            // Reads the installed templates on the IO dispatcher; the loop itself then runs on the
            // caller's context.
            val templates = withContext(Dispatchers.IO) { Templates.getAllInstalled() }
            templates@ for (template in templates) {
                try {
                    // A known key has both labels overwritten in place, and control jumps to the
                    // next template, skipping the append.
                    for (type in values) {
                        if (type.type == template.inspectionType) {
                            type.description = template.name
                            type.shortDescription = template.shortName
                            continue@templates
                        }
                    }
                    // A new key is appended as a primary-colored photo-icon type. The inner loop
                    // reads values afresh for each template, so a later template with the same new
                    // key updates this entry instead of duplicating it.
                    values = values.toMutableList().apply {
                        add(InspectionType(template.inspectionType, template.shortName, template.name, R.color.primary, R.drawable.ic_type_fotos))
                    }.toTypedArray()
                } catch (e: Exception) {
                    // A failure on one template is logged, and the remaining templates are still
                    // processed.
                    AppLogger.logNonFatal(e)
                }

            }
        }
    }
}
