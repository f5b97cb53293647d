/*
 * Merges and strips an auto-filled phrase within short, period-separated text whose items are
 * joined by commas and the connector " e ". mergeRedundantName removes the phrase and repairs
 * leftover connectors; completeSentence attaches it to the sentence that shares its first word, or
 * adds it as a new sentence. Both split on ". " and use normalizeDots and the nonLetterEdges trim,
 * then capitalise the first character in the default locale and end the text with a period unless
 * it is blank.
 */
package app.storage

import java.util.Locale

object NameListFormatter {
    private val whitespaces = Regex("\\s+")
    /**
     * Matches runs at either end made of anything other than ASCII letters, digits and U+00C0 to
     * U+00FA, so replacing them with nothing trims spaces and punctuation, including a trailing
     * period.
     */
    private val nonLetterEdges = Regex("^[^A-Za-z\\u00C0-\\u00FA0-9]*|[^A-Za-z\\u00C0-\\u00FA0-9]*$")
    /**
     * Collapses whitespace, trims edges, turns " ." into ". " and merges repeated dots; "a  b..
     * c." becomes "a b. c".
     */
    private fun normalizeDots(text: String): String {
        return text.replace(whitespaces, " ")
            .replace(nonLetterEdges, "")
            .replace(Regex("\\s\\.+"), ". ")
            .replace(Regex("\\.+"), ".")
    }

    // Removes [autoFill] from the first sentence of [target] that starts with it (or with its part after the first word)
    fun mergeRedundantName(autoFill: String, target: String): String {
        // With autoFill "Tea Cake" and target "Tea Cake e Jam. Bread.", the first sentence loses
        // the phrase and its leading "e " is replaced by "Tea", giving "Tea Jam. Bread.".
        var text = target
        var found = false

        for (sentence in target.split(". ")) {
            var newSentence = sentence.trim()
            val fillName = autoFill.split(" ").first()
            // The phrase without its first word, edge-trimmed: "Tea Cake" gives "Cake". A one-word
            // phrase gives an empty string, which disables the second match below.
            val fillWithoutName = autoFill.replace(fillName, "").replace(nonLetterEdges, "")
            if (newSentence.startsWith(autoFill, ignoreCase = true)) {
                var withoutFill = newSentence.replace(autoFill, "", ignoreCase = true).trim()
                if (withoutFill.startsWith("e ")) {
                    withoutFill = "$fillName ${withoutFill.removePrefix("e ")}"
                } else if (withoutFill.startsWith(", ")) {
                    withoutFill = "$fillName ${withoutFill.removePrefix(", ")}"
                }
                newSentence = withoutFill.replace(nonLetterEdges, "")
                    .replace(whitespaces, " ")
                found = true
            } else if (fillWithoutName.isNotEmpty() && newSentence.startsWith(fillWithoutName, ignoreCase = true)) {
                newSentence = newSentence.replace(fillWithoutName, "", ignoreCase = true)
                    .replace(nonLetterEdges, "")
                    .replace(whitespaces, " ")
                found = true
            }
            // Sentences matching neither form are skipped; only the first match is edited.
            if (!found) continue

            // Cleans connectors left behind: a lone "e" or a trailing comma is dropped, and a
            // trailing " e" is removed, with the first ", " becoming " e ".
            newSentence = with(newSentence) {
                if (this == "e") replace("e", "").replace(nonLetterEdges, "")
                else if (endsWith(',')) replace(",", "").replace(nonLetterEdges, "")
                else if (endsWith(" e")) {
                    val withoutE = removeSuffix(" e")
                    val commaIndex = withoutE.indexOf(", ")
                    if (commaIndex > 0) {
                        (withoutE.substring(0, commaIndex) + " e " + withoutE.substring(commaIndex + 2))
                            .replace(nonLetterEdges, "")
                    } else {
                        withoutE
                    }
                }
                else if (startsWith(",")) removeSuffix(",").replace(nonLetterEdges, "")
                else if (contains(", e ")) replace(", e ", " e ").replace(nonLetterEdges, "")
                else this
            }
            // Replaces every occurrence of the original sentence text in target, not only this
            // one.
            text = target.replace(sentence, newSentence)
            break
        }
        if (!found) {
            // the result of this replacement is not used
            target.replace(autoFill.replace(nonLetterEdges, "") + ".", "")
        }

        // Any remaining whole occurrence of the edge-trimmed phrase is removed, whether a sentence
        // matched or not.
        text = normalizeDots(text.replace(autoFill.replace(nonLetterEdges, ""), ""))

        text = text.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        return if (text.isNotBlank() && !text.endsWith("."))
            "$text."
        else text
    }

    // Appends [autoFill] to the sentence of [target] that starts with its first word, or as a new sentence
    fun completeSentence(autoFill: String, target: String): String {
        // With an empty target the result is autoFill alone, capitalised and ended with a period.
        var sentence = autoFill
        // A target that already starts with the phrase, ignoring case, is returned untouched and
        // not normalised.
        if (target.startsWith(autoFill.replace(nonLetterEdges, ""), true))
            return target

        var normalizedText = normalizeDots(target)
        var found = false
        if (normalizedText.isNotEmpty()) {
            for (sentences in normalizedText.split(". ")) {
                var formatedSentence = sentences.trim()
                val fillName = autoFill.split(" ").first()
                if (formatedSentence.split(" ").first().equals(fillName, ignoreCase = true)) {
                    // Only the first " e " becomes a comma, so the new item is the one joined by "
                    // e ": "Tea Jam e Milk." with "Tea Cake" gives "Tea Jam, Milk e Cake.".
                    if (formatedSentence.contains(" e ")) {
                        val index = formatedSentence.indexOf(" e ")
                        formatedSentence =
                            formatedSentence.substring(0, index) + ", " + formatedSentence.substring(index + 3)
                    }
                    normalizedText =
                        normalizedText.replace(
                            sentences,
                            "${formatedSentence} e ${autoFill.replace(fillName, "").trim()}"
                        )
                    found = true
                    break
                }
            }

            // When no sentence shares the first word, the phrase becomes a new sentence.
            sentence = if(!found) {
                val capitalizedFill =
                    autoFill.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                "$normalizedText. $capitalizedFill"
            } else {
                normalizedText
            }
        }


        sentence = sentence.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

        if(sentence.isNotBlank() && !sentence.endsWith("."))
            sentence = "$sentence."
        return sentence
    }
}
