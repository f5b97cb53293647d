/*
 * Sets an inspected item's evaluation automatically from the detail tag names stored for it,
 * driven by the "itemDetailsValueToEvaluation" automation in the template config. check screens
 * the location and hands a BuildingRoomItem to itemDetailsValueToEvaluation. That method loads the
 * tag names on the IO dispatcher and asks resolveEvaluation for a target value. It then finds the
 * matching option in the item's evaluation group, saves it and revalidates the item.
 * resolveEvaluation walks ordered rule/value pairs, and matchesRules counts tags and folds in
 * nested and/or rules through compareByOperator.
 */
package br.com.cylerel.vistorias.automation

import app.core.AppLogger
import br.com.cylerel.vistorias.chat.model.json.getOrNull
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.Templates
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.validation.Validator
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DetailsAutomationFunctions {
    suspend fun check(inspectionable: InspectionLocation, template: Template) {
        try {
            if (template.config?.isAutomationsEnabled() != true) return
            // Only locations whose type is 2 go on to the automation.
            if (inspectionable.type != 2) return
            val automation = template.config?.automations?.find {
                it.asJsonObject.getOrNull("name")?.asString == "itemDetailsValueToEvaluation"
            } ?: return

            val concreteInspectionable = inspectionable.toConcrete()
            if (concreteInspectionable is BuildingRoomItem) {
                itemDetailsValueToEvaluation(
                    template = template,
                    item = concreteInspectionable,
                    automationArgs = automation.asJsonObject.getAsJsonArray("args")
                )
            }
        } catch (e: Exception) {
            // Any exception, including one from malformed automation JSON, is logged here instead
            // of reaching the caller.
            AppLogger.logCrash(e)
        }
    }

    suspend fun itemDetailsValueToEvaluation(template: Template, item: BuildingRoomItem, automationArgs: JsonArray) {
        val repository = InspectionableDbRepository()

        val itemDetailsValues = withContext(Dispatchers.IO) {
            repository.getTagNames(inspectionableId = item.id)
        }

        //o valor da injeção de detalhes é comparado com os resultados da automação. Em seguida, é retornado o valor da avaliação para conversão
        val newEvaluation = resolveEvaluation(itemDetailsValues, automationArgs, item.condition)

        // Both values null also returns here, but a null result with a set condition goes on and
        // looks up an option by a null name.
        if (newEvaluation == item.condition) return

        //obtem a avaliação correspondente ao valor da conversão
        val section = Templates.getSection(template, item.type!!, true)
        val group = item.name
        val evaluationGroup = if (group != null && section != null) {
            Templates.getEvaluationGroup(group, section)
        } else {
            null
        }
        // A non-blank group with no matching evaluation gives null rather than falling back to the
        // first evaluation.
        val itemEvaluation = when {
            evaluationGroup?.isNotBlank() == true -> {
                section?.evaluations?.find { it.group == evaluationGroup }
            }
            section != null -> {
                section.evaluations?.firstOrNull()
            }
            else -> null
        }

        val option = itemEvaluation?.items?.find { it.name == newEvaluation }

        // When no option matches, all three arguments are null.
        item.setEvaluation(option?.name, option?.color, option?.valueRatio)
        // The saved values are read back from the item after setEvaluation, so they are whatever
        // it stored.
        withContext(Dispatchers.IO) {
            repository.updateEvaluation(
                inspectionableId = item.id,
                evaluation = item.condition,
                colorHex = item.colorCode,
                evaluationValue = item.score
            )
        }
        Validator.validateAsync(validatable = item, recursively = false, template = template, messagesOnly = true)
    }

    //pega a lista de valores de detalhes e usa as regras da conversão para determinar o valor da nova avaliação
    fun resolveEvaluation(itemDetailsValues: List<String>, automationArgs: JsonArray, currentEvaluation: String?): String? {
        // Each arg is a [rules, evaluation] pair and the first pair that matches wins, so a
        // "default" pair only acts as a fallback when placed last.
        for (element in automationArgs) {
            val args = element.asJsonArray
            val rules = args[0].asJsonObject
            val evaluation = args[1].asString

            if (matchesRules(itemDetailsValues, rules)) {
                // A "keep" match returns the current evaluation and ignores the paired value.
                return if (rules["type"].asString == "keep") {
                    currentEvaluation
                } else {
                    evaluation
                }
            }
        }
        return null
    }

    fun matchesRules(elements: List<String>, rules: JsonObject): Boolean {
        val type: String? = rules["type"].asString
        if (type == "default" || type == "keep") return true
        val where: String? = rules.getOrNull("where")?.asString
        // With "where", only tags equal to it are counted: tags [A, A, B], where A, operator ">=",
        // operand 2 gives count 2 and a match.
        val elementsToBeObserved = if (where != null) {
            elements.filter { it == where }
        } else {
            elements
        }
        val count = elementsToBeObserved.size
        val operator: String? = rules["operator"].asString
        val operand: Int = rules["operand"].asInt
        // Nested and/or rules get the full, unfiltered tag list and are applied left to right
        // without short-circuit, so the result is (base and a1 and a2) or o1.
        var rulesMatches = compareByOperator(count, operand, operator)
        val and = rules.getOrNull("and")
        if (and != null) {
            for (i in and.asJsonArray) {
                rulesMatches = rulesMatches and matchesRules(elements, i.asJsonObject)
            }
        }
        val or = rules.getOrNull("or")
        if (or != null) {
            for (i in or.asJsonArray) {
                rulesMatches = rulesMatches or matchesRules(elements, i.asJsonObject)
            }
        }
        return rulesMatches
    }

    /**
     * Realiza comparações entre valores inteiros a partir de um operador em formato de [String]
     */
    fun compareByOperator(e1: Int, e2: Int, operator: String?): Boolean {
        // A null or unknown operator never matches.
        return when (operator) {
            "<" -> e1 < e2
            ">" -> e1 > e2
            ">=" -> e1 >= e2
            "<=" -> e1 <= e2
            "=" -> e1 == e2
            else -> false
        }
    }
}
