/*
 * Checks a validatable entity against validation rules loaded from a template, records the outcome
 * in a repository and can pass status up from children and messages to the parent. The three
 * public entry points first skip a call that repeats the previous one within 250 ms, then reset
 * the stored result and call runValidation. runValidation reuses a stored result that is already
 * decided, otherwise runs the template functions on the entity's JSON, recurses into undecided
 * children and folds child statuses into the result before saving it. lastValidateCall is state
 * shared by validate and validateAsync.
 */
package br.com.cylerel.vistorias.validation

import br.com.cylerel.vistorias.model.KeyPathEnum
import br.com.cylerel.vistorias.repository.ValidationRepository
import br.com.cylerel.vistorias.template.data.entity.ValidationFunction
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.template.repository.ValidationsRepository
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.core.AppLogger
import org.json.JSONArray
import org.json.JSONObject

object Validator : CoroutineScope
{
    // The latest accepted call, checked by needsToRunAgain and replaced before each run that goes
    // ahead.
    private var lastValidateCall: ValidateCall? = null

    private val mRepository = ValidationsRepository()
    internal val mValidationRepository = ValidationRepository()

    private class ValidateCall(val validatable: Validatable, val recursively: Boolean = true, val messagesOnly: Boolean = false, val hasCallback: Boolean = false)
    {
        private val callTime = System.currentTimeMillis()

        // A call equal to this one made within 250 ms does not need to run again
        fun needsToRunAgain(
            validatable: Validatable?,
            recursively: Boolean = true,
            messagesOnly: Boolean = false,
            hasCallback: Boolean = false
        ): Boolean
        {
            // Returns false only when every argument matches and no more than 250 ms have passed;
            // a null validatable always runs. Example: a call at t=1000 is repeated at t=1200, and
            // 1250 >= 1200 so it is skipped; a repeat at t=1300 runs.
            return !(this.recursively == recursively && this.messagesOnly == messagesOnly && validatable != null && this.validatable.id == validatable.id && this.validatable.javaClass == validatable.javaClass && this.hasCallback == hasCallback && this.callTime + 250 >= System.currentTimeMillis())
        }
    }

    // Collects a FunctionResult from each function of each validation that applies at the key
    // path, then reduces them to one ValidationResult.
    private fun executeFunctions(template: Template, keyPathEnum: KeyPathEnum, json: JSONObject?): ValidationResult
    {
        // resolver function
        val toArguments: (ValidationFunction) -> ArrayList<Any> = {
            function ->
            val jsonArray = JSONArray(function.params)
            val args = ArrayList<Any>()

            jsonArray.optString(0)?.let {
                // The first param names a key in json, so its value is wrapped with the translated
                // key; later params are passed through as they are.
                arg ->
                args.add(ValidationTarget(json?.opt(arg), KeyTranslator.translate(arg)))
            }

            for (i in 1 until jsonArray.length())
            {
                args.add(jsonArray.get(i))
            }

            args
        }

        val functionsResults = mutableListOf<FunctionResult>()

        mRepository.getValidations(template, keyPathEnum.path, true).forEach {
            validation ->
            val objectValue = json?.optString(validation.targetKey ?: "") ?: ""
            val targets = mRepository.getValidationTargets(validation, true)
            // No targets means the validation always applies; otherwise the object's value must
            // equal one of them, e.g. targets "A","B" with value "C" skips it.
            if(targets.isEmpty() || targets.map { it.value }.contains(objectValue))
            {
                mRepository.getValidationFunctions(validation, true).forEach {
                    function ->
                    Functions.invoke(function.name, *toArguments(function).toTypedArray())?.let {
                        functionResult ->
                        functionsResults.add(functionResult)
                    }
                }
            }
        }

        val messages = ArrayList<String>()
        var currentStatus = ValidationStatus.PASS
        // Any failed result makes the whole result FAIL, and messages are kept from passing
        // results too, e.g. pass, then fail with "x", gives FAIL with ["x"].
        functionsResults.forEach {
            if(!it.passed)
            {
                currentStatus = ValidationStatus.FAIL
            }
            it.message?.let {
                message ->
                messages.add(message)
            }
        }

        return ValidationResult(currentStatus, messages)
    }

    private fun invalidate(validatable: Validatable)
    {
        // Overwrites the stored result with a default ValidationResult before revalidation starts.
        mValidationRepository.storeValidationResult(validatable, ValidationResult())
    }

    private fun refreshParentMessagesValidation(validatable: Validatable, template: Template)
    {
        // The parent is revalidated without recursion, so only its own rules run and its
        // children's stored statuses are read. It is then saved again as UNKNOWN, which keeps its
        // messages and failed children fresh without settling its status.
        mValidationRepository.resolveParent(validatable)?.let {
            parent ->
            val result = runValidation(parent, template, false)
            result.status = ValidationStatus.UNKNOWN
            save(parent, result)
        }
    }

    private fun runValidation(validatable: Validatable, template: Template, recursively: Boolean) : ValidationResult
    {
        // A stored result whose status is not UNKNOWN is returned unchanged, so already decided
        // children are not evaluated again.
        mValidationRepository.validate(validatable)?.let {
            result ->
            if(result.status != ValidationStatus.UNKNOWN)
            {
                return result
            }
        }

        // Main Validation
        val result = executeFunctions(template, validatable.keyPath!!, validatable.toJSON(true))

        if(recursively)
        {
            validatable.children.filter {
                // Each child needs a validationResult here, or the error reaches the caller's
                // catch block.
                it.validationResult!!.status == ValidationStatus.UNKNOWN
            }.forEach {
                if(it?.keyPath != null)
                {
                    runValidation(it, template, true)
                }
            }
        }

        // Each child that did not pass adds its key path once to failedChildren. An UNKNOWN child
        // makes the result UNKNOWN, and a later failed child cannot undo that; otherwise the
        // result becomes FAIL. Example: FAIL then UNKNOWN ends as UNKNOWN, and UNKNOWN then FAIL
        // also ends as UNKNOWN.
        validatable.children.filter {
            it.validationResult?.status != ValidationStatus.PASS
        }.forEach {
            it.keyPath?.let {
                keyPath ->
                if(!result.failedChildren.contains(keyPath))
                {
                    result.failedChildren.add(keyPath)
                }
            }
            if(it.validationResult!!.status == ValidationStatus.UNKNOWN)
            {
                result.status = ValidationStatus.UNKNOWN
            }
            else if(result.status != ValidationStatus.UNKNOWN)
            {
                result.status = ValidationStatus.FAIL
            }
        }

        save(validatable, result)

        return result
    }

    private fun save(validatable: Validatable, result: ValidationResult)
    {
        // Blocks until the result is stored, so later reads of this entity by a parent or sibling
        // see it.
        runBlocking(Dispatchers.IO) {
            mValidationRepository.storeValidationResult(validatable, result)
        }
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default

    // Returns null when the entity or its key path is null or the call is a repeat, otherwise the
    // Job of the work on IO. onCompletion runs on Main before the parent refresh, and exceptions
    // are logged rather than thrown.
    fun validate(validatable: Validatable?, recursively: Boolean = true, template: Template, messagesOnly: Boolean = false, refreshParentMessages: Boolean = false, onCompletion: (() -> Unit)? = null): Job?
    {
        if(validatable != null && validatable.keyPath != null)
        {
            lastValidateCall?.let {
                if(!it.needsToRunAgain(validatable, recursively, messagesOnly, onCompletion != null))
                {
                    return null
                }
            }

            lastValidateCall = ValidateCall(validatable, recursively, messagesOnly, onCompletion != null)

            return async(Dispatchers.IO) {
                try
                {
                    invalidate(validatable)

                    val result = runValidation(validatable, template, recursively)

                    // In messages-only mode the result is stored as UNKNOWN, so messages and
                    // failed children stay but no status is settled.
                    if(messagesOnly)
                    {
                        result.status = ValidationStatus.UNKNOWN

                        save(validatable, result)
                    }

                    withContext(Dispatchers.Main) {
                        onCompletion?.invoke()
                    }

                    if(refreshParentMessages)
                    {
                        refreshParentMessagesValidation(validatable, template)
                    }
                }
                catch(e: Exception)
                {
                    AppLogger.logNonFatal(e)
                }
            }
        }
        return null
    }

    // Does the same work as validate but suspends and returns the result, or null when skipped,
    // not validatable or failed; its repeat check always counts the call as having no callback.
    suspend fun validateAsync(validatable: Validatable?, recursively: Boolean = true, template: Template, messagesOnly: Boolean = false, refreshParentValidation: Boolean = false): ValidationResult?
    {
        return withContext(Dispatchers.IO) {
            var result: ValidationResult? = null

            if(validatable != null && validatable.keyPath != null)
            {
                lastValidateCall?.let {
                    if(!it.needsToRunAgain(validatable, recursively, messagesOnly, false))
                    {
                        return@withContext result
                    }
                }

                lastValidateCall = ValidateCall(validatable, recursively, messagesOnly, false)

                try
                {
                    invalidate(validatable)

                    val validationResult = runValidation(validatable, template, recursively)

                    if(messagesOnly)
                    {
                        validationResult.status = ValidationStatus.UNKNOWN

                        save(validatable, validationResult)
                    }

                    if(refreshParentValidation)
                    {
                        refreshParentMessagesValidation(validatable, template)
                    }

                    result = validationResult
                }
                catch(e: Exception)
                {
                    AppLogger.logNonFatal(e)
                }
            }
            result
        }
    }

    // Waits for the job; the result is Unit when a validation ran and null when validate started
    // nothing.
    fun validateBlocking(validatable: Validatable, template: Template, recursively: Boolean = true): Unit?
    {
        return runBlocking {
            validate(validatable, recursively, template, false)?.let {
                it.join()
            }
        }
    }
}
