/*
 * Holds the state of one envelope's signing screens. The UI sets ids through the setters, and
 * switchMap chains turn them into repository-backed LiveData for the current signee, term, signee
 * list, input fields and the signee types that can still be added. Field edits wait in two maps of
 * pending values. The save methods write those values into the field objects, persist the signee
 * or term and, for signees, schedule an upload. signButtonClicked checks the data and reports the
 * next step as a SignStatus. Set the envelope id before the signee or term id, because each
 * switchMap reads envelopeId only when its own input changes.
 */
package br.com.cylerel.vistorias.signature.ui

import android.graphics.Bitmap
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import br.com.cylerel.vistorias.signature.Signatures
import br.com.cylerel.vistorias.signature.model.SigneeSyncStatus
import br.com.cylerel.vistorias.signature.model.TermSyncStatus
import br.com.cylerel.vistorias.signature.repository.SignaturesRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import signature.SignatureEvidency
import signature.InputField
import signature.InputFields
import signature.Signee
import signature.SigneeListItem
import signature.Term
import signature.SigneeTemplate
import java.util.Locale
import java.util.UUID

class EnvelopeViewModel : ViewModel() {
    /**
     * Resolved on first access rather than at construction, so the first repository-backed member
     * used triggers the lookup.
     */
    internal val repository: SignaturesRepository by lazy { Signatures.requireRepository() }

    internal var envelopeId: String? = null
    /**
     * Each id lives twice: the LiveData drives the switchMap chains, and the plain var is read
     * directly from IO coroutines.
     */
    private val signeeIdInput = MutableLiveData<String?>(null)
    internal var signeeId: String? = null
    internal var termId: String? = null
    private val termIdInput = MutableLiveData<String?>(null)
    internal var location: Location? = null
    private val envelopeIdInput = MutableLiveData<String?>(null)

    /**
     * The setters assign LiveData.value, so they must run on the main thread.
     */
    fun setEnvelopeId(envelopeId: String?) {
        this.envelopeIdInput.value = envelopeId
        this.envelopeId = envelopeId
    }

    fun setSigneeId(signeeId: String?) {
        this.signeeIdInput.value = signeeId
        this.signeeId = signeeId
    }

    fun setTermId(termId: String?) {
        this.termIdInput.value = termId
        this.termId = termId
    }

    fun setLocation(location: Location?) {
        this.location = location
    }

    /**
     * Emits a LiveData holding null while either id is missing, so observers see no signee instead
     * of a stale one.
     */
    private val signee = signeeIdInput.switchMap<String?, Signee> {
        if (it == null || envelopeId == null) MutableLiveData<Signee>(null) else repository.getSigneeLiveData(it, envelopeId!!)
    }
    private val term = termIdInput.switchMap<String?, Term> {
        if (it == null || envelopeId == null) MutableLiveData<Term>(null) else repository.getTermLiveData(it, envelopeId!!)
    }
    /**
     * An empty list stands in for the signees until a term id is set.
     */
    private val signees = termIdInput.switchMap<String?, List<SigneeListItem>> {
        if (it == null || envelopeId == null) MutableLiveData(emptyList()) else repository.getSigneesLiveData(envelopeId!!, it)
    }
    // Templates not used yet, or allowing more signees while below their limit
    private val availableSigneeOptions = term.switchMap { term: Term? ->
        signees.switchMap { list ->
            val ordered = term?.template?.signees?.filter { t ->
                val count = list?.fold(0) { v, s -> if (s.type == t.type) v + 1 else v  } ?: 0
                // && binds tighter than ||, so a type is offered when it is unused, or when it
                // allows many and is below its limit. With toMany and maxCount 3, two existing
                // signees keep it and three drop it. A null maxCount means no limit. A type
                // without toMany disappears after one signee. A null term yields a null list.
                count == 0 || t.toMany && count < (t.maxCount ?: Int.MAX_VALUE)
            }
            MutableLiveData(ordered)
        }
    }
    fun getAvailableSigneeOptions() = availableSigneeOptions

    fun getLocation() = location

    fun getSignee() = signee

    fun getTerm() = term

    /**
     * Filled only by refreshCurrentTermPreview.
     */
    private val termPreview = MutableLiveData<String?>(null)
    fun getTermPreview(): LiveData<String?> = termPreview

    fun getEnvelopeId() = envelopeId
    /**
     * Pending signee edits keyed by field key. Most accesses lock on this map instance, so mutate
     * it in place rather than replacing it.
     */
    internal var signeeFieldValues: HashMap<String, String> = hashMapOf()
    fun isTermSaveNeeded() = repository.hasSignatureSetup()

    /**
     * Reloads the fields on the IO dispatcher each time the signee emits.
     */
    private val signeeFields = signee.switchMap { signee: Signee? ->
        liveData<List<InputField>?>(viewModelScope.coroutineContext + Dispatchers.IO) {
            loadSigneeFields(this, signee)
        }
    }
    fun getSigneeFields() = signeeFields

    /**
     * Pending term edits. Unlike the signee map, this one is used without a lock.
     */
    internal var termFieldValues: HashMap<String, String> = hashMapOf()
    private val termFields = term.switchMap { term: Term? ->
        liveData<List<InputField>?>(viewModelScope.coroutineContext + Dispatchers.IO) {
            loadTermFields(this, term)
        }
    }

    internal val requiredFieldValue = MutableLiveData<String?>(null)
    val savedTermId: LiveData<String?> get() = requiredFieldValue

    fun clearRequiredFieldValue() {
        requiredFieldValue.value = null
    }

    private var signeeStatusMessage = MutableLiveData<String?>(null)
    fun getSigneeStatusMessage(): LiveData<String?> = signeeStatusMessage

    fun clearSigneeStatusMessage() {
        signeeStatusMessage.value = null
    }

    /**
     * Missing ids become empty strings. envelopeId is read only when the signee id changes.
     */
    private val signeePages =  signeeIdInput.switchMap {
        repository.getPhotoEvidencyPages(it ?: "", envelopeId ?: "")
    }
    fun getSigneePages() = signeePages

    fun getSigneeCount() = repository.cachedVersion

    private var fieldErrorMessage = MutableLiveData<String?>()
    fun getFieldErrorMessage(): LiveData<String?> = fieldErrorMessage

    fun clearFieldErrorMessage() {
        fieldErrorMessage.value = null
    }

    private var photoSavedFlag = MutableLiveData<Boolean>(false)
    fun getPhotoSavedFlag(): LiveData<Boolean> = photoSavedFlag

    private var signStatus = MutableLiveData<SignStatus>(SignStatus.NONE)
    fun getSignStatus(): LiveData<SignStatus> = signStatus

    /**
     * Stops at the first required field that is blank, shows its title (or key when it has no
     * title) on the main thread, and returns false. Fields whose required is null or false are
     * skipped, and an empty list passes. For example, a stored value "A" with a pending edit of "
     * " counts as missing.
     */
    private suspend fun checkRequiredField(
        fields: List<InputField>,
        fieldValues: HashMap<String, String>
    ): Boolean {
        for(field in fields) {
            if(field.required != true) {
                continue
            }
            val key = field.key
            // An edited value takes the place of the stored one
            val missing = if (key != null && fieldValues.containsKey(key)) {
                fieldValues[key].isNullOrBlank()
            } else {
                field.value.isNullOrBlank()
            }
            if(missing) {
                withContext(Dispatchers.Main) {
                    fieldErrorMessage.value = field.title ?: field.key
                }
                return false
            }
        }
        return true
    }

    private suspend fun areRequiredFieldsFilled(fields: List<InputField>): Boolean {
        return checkRequiredField(fields, signeeFieldValuesSnapshot())
    }

    /**
     * Copies the map under the lock, so checks and saves iterate a stable copy while the UI keeps
     * editing.
     */
    private fun signeeFieldValuesSnapshot(): HashMap<String, String> =
        synchronized(signeeFieldValues) { HashMap(signeeFieldValues) }

    /**
     * Removes only entries still equal to what was saved. If the user typed "B" during a save of
     * "A", then "B" stays pending.
     */
    private fun removeSavedSigneeFieldValues(saved: Map<String, String>) {
        synchronized(signeeFieldValues) {
            for ((key, value) in saved) {
                if (signeeFieldValues[key] == value) signeeFieldValues.remove(key)
            }
        }
    }

    /**
     * Checks against the live term map, without copying it.
     */
    private suspend fun areTermRequiredFieldsFilled(fields: List<InputField>): Boolean {
        return checkRequiredField(fields, termFieldValues)
    }


    fun clearSigneeFieldValues() {
        synchronized(signeeFieldValues) { signeeFieldValues.clear() }
    }

    private var signeeSignatureUrl: String? = null
    /**
     * Decision order: missing ids do nothing; a required field failure only sets the error
     * message; a signature with a verification timestamp gives NEED_CONFIRMATION; terms already
     * stored on the signee give GO_TO_TERMS; otherwise terms are generated, and blank text gives
     * GO_TO_SIGNATURE while anything else gives GO_TO_TERMS.
     */
    fun signButtonClicked() {
        viewModelScope.launch(Dispatchers.Main) {
            if(signeeId == null || envelopeId == null) {
                return@launch
            }

            // Uses the signee's stored fields, with pending edits overriding them inside the
            // check.
            val fields = signee.value?.fields?.items ?: listOf()
            if(!areRequiredFieldsFilled(fields)) {
                return@launch
            }
            val verification = withContext(Dispatchers.IO) {
                createSignature()
            }
            // Runs even when there is no signature, so a null clears any earlier URL.
            setSigneeSignatureUrl(verification?.filePath)
            if(verification?.verificationTimestamp != null) {
                signStatus.value = SignStatus.NEED_CONFIRMATION
                return@launch
            }

            signee.value?.apply {
                if(!terms.isNullOrBlank()) {
                    signStatus.value = SignStatus.GO_TO_TERMS
                    return@launch
                }
            }
            val termsText = withContext(Dispatchers.IO) {
                generateTermsText()
            }
            if(termsText.isNullOrBlank()) {
                signStatus.value = SignStatus.GO_TO_SIGNATURE
            } else {
                signStatus.value = SignStatus.GO_TO_TERMS
            }
        }
    }

    /**
     * Without a term id the terms come from the envelope; with one they come from the term. The
     * result is null when no signee is loaded or neither id is set. A lookup that returns null
     * throws a NullPointerException.
     */
    private suspend fun generateTermsText(): String? {
        return signee.value?.run {
            if (termId == null) {
                if (envelopeId != null) {
                    repository.buildTermsForEnvelope(this, repository.getEnvelopeById(envelopeId)!!)
                } else {
                    null
                }
            } else {
                repository.buildTermsForTerm(this, repository.getTermById(termId!!, envelopeId)!!)
            }
        }
    }

    /**
     * The signee's signature already taken, or null when it has none yet.
     */
    private suspend fun createSignature(): SignatureEvidency? {
        return signatureForEnvelope()
    }


    fun setSigneeSignatureUrl(file: String?) {
        this.signeeSignatureUrl = file
    }
    fun getSigneeSignatureUrl() = signeeSignatureUrl

    fun resetPhotoSavedFlag() {
        photoSavedFlag.value = false
    }

    /**
     * Setting a field back to the value it shows drops the pending edit instead of storing it. For
     * example, a field showing "A" set to "B" is stored, and set back to "A" is removed, so
     * hasPendingSigneeChanges can become false again.
     */
    fun setSigneeFieldValue(key: String, value: String) = synchronized(signeeFieldValues) {
        if (signeeFields.value?.any { it.key == key && it.value == value } == true) {
            if (signeeFieldValues.containsKey(key)) {
                signeeFieldValues.remove(key)
            }
            return
        }

        signeeFieldValues[key] = value
    }

    internal var signeeRole: String? = null
    fun setSigneeRole(role: String?) {
        signeeRole = role
    }

    private var signeeName: String? = null
    fun setSigneeName(name: String?) {
        signeeName = name
    }

    fun getSigneeFieldValues(): HashMap<String, String> {
        return signeeFieldValuesSnapshot()
    }

    fun getSigneeRole(): String? {
        return signeeRole
    }

    fun getSigneeName(): String? {
        return signeeName
    }

    fun getSignees() = signees

    fun getTermFields() = termFields

    fun getSigneeId() = signeeId

    fun getTermId() = termId

    /**
     * Same revert rule as for signee fields, applied to the term fields.
     */
    fun setTermFieldValue(key: String, value: String) {
        if (termFields.value?.any { it.key == key && it.value == value } == true) {
            if (termFieldValues.containsKey(key)) {
                termFieldValues.remove(key)
            }
            return
        }

        termFieldValues[key] = value
    }

    fun getTermFieldValues() = HashMap(termFieldValues)

    fun hasPendingSigneeChanges(): Boolean {
        return synchronized(signeeFieldValues) { signeeFieldValues.keys.count() > 0 }
    }

    private val availableTermOptions = MutableLiveData<List<SigneeTemplate>?>(null)
    fun getAvailableTermOptions(): LiveData<List<SigneeTemplate>?> = availableTermOptions

    /**
     * Does nothing without a term id, and throws inside the coroutine when envelopeId is unset.
     * The term's required fields are checked against the pending term values. switchMap results
     * compute only while they are observed, so this posts null unless getAvailableSigneeOptions
     * has an active observer.
     */
    fun openCreateNewSigneeList(): Job = viewModelScope.launch(Dispatchers.IO) {
        val currentTermId = termId ?: return@launch
        val fields = repository.getTermById(currentTermId, envelopeId!!)?.fields?.items
        if (fields != null && !areTermRequiredFieldsFilled(fields)) {
            return@launch
        }
        availableTermOptions.postValue(availableSigneeOptions.value)
    }

    fun clearAvailableTermOptions() {
        availableTermOptions.postValue(null)
    }

    /**
     * Mirrors generateTermsText: repository work runs on IO, and the result is assigned on the
     * main thread. The preview becomes null when no signee is loaded.
     */
    fun refreshCurrentTermPreview(): Job = viewModelScope.launch(Dispatchers.Main) {
        val message = signee.value?.run {
            if (termId == null) {
                if (envelopeId != null) {
                    withContext(Dispatchers.IO) {
                        repository.buildTermsForEnvelope(this@run, repository.getEnvelopeById(envelopeId)!!)
                    }
                } else {
                    null
                }
            } else {
                withContext(Dispatchers.IO) {
                    repository.buildTermsForTerm(this@run, repository.getTermById(termId!!, envelopeId)!!)
                }
            }
        }
        termPreview.value = message
    }

    /**
     * With a term, the fields come from the template entry whose type matches signeeRole; without
     * one, they come from the envelope's term fields. Null fields skip the required check.
     */
    fun saveNewSignee() {
        viewModelScope.launch(Dispatchers.IO) {
            val envelopeId = envelopeId ?: return@launch
            val termid = termId
            val termValue = if (termid != null) {
                repository.getTermById(termid, envelopeId)
            } else {
                null
            }
            val fields = if (termid != null) {
                termValue?.template?.signees?.firstOrNull { it.type == signeeRole }?.fields
            } else {
                repository.getTermFields(envelopeId)
            }
            if (fields != null && !areRequiredFieldsFilled(fields)) {
                return@launch
            }
            val savedValues = signeeFieldValuesSnapshot()
            for ((key, value) in savedValues) {
                // Writes pending values into the field objects returned by the repository before
                // they are wrapped into the new signee.
                fields?.firstOrNull { it.key == key }?.value = value
            }
            val signee = Signee(
                id = UUID.randomUUID().toString().uppercase(Locale.getDefault()),
                envelopeId = envelopeId,
                termId = termid,
                type = signeeRole,
                fields = InputFields(fields),
                status = SigneeSyncStatus.CREATED
            ).apply {
                terms = if (termValue == null) {
                    repository.buildTermsForEnvelope(this, repository.getEnvelopeById(this.envelopeId)!!)
                } else {
                    repository.buildTermsForTerm(this, termValue)
                }
            }

            // Inserts before scheduling the upload, then drops only the values that were saved.
            repository.insertSignee(signee)
            repository.scheduleSigneeUpload(signee.id, envelopeId)
            removeSavedSigneeFieldValues(savedValues)

            withContext(Dispatchers.Main) {
                // Switching the signee id on the main thread makes the signee LiveData load the
                // new record.
                setSigneeId(signee.id)
                finishSaveNewSignee(signee)
            }
        }
    }

    fun savePhoto(filePath: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Throws inside the coroutine if either id is unset. A null location is passed on as
            // is.
            repository.savePhoto(filePath, location, envelopeId!!, signeeId!!)
        }
    }

    /**
     * The flag becomes true only on success and stays true until resetPhotoSavedFlag.
     */
    fun saveSignature(bitmap: Bitmap) {
        viewModelScope.launch(Dispatchers.Main) {
            val success = withContext(Dispatchers.IO) {
                saveSignatureSucceeds(bitmap)
            }
            if (success) {
                photoSavedFlag.value = true
            }
        }
    }

    /**
     * Acts only when both ids are set, the repository reports a signature setup and there are
     * pending edits. Required checks use the stored fields, but the saved list is the loaded
     * signeeFields with edits applied.
     */
    fun saveSigneeDetailsIfChanged() {
        viewModelScope.launch(Dispatchers.IO) {
            if(signeeId == null || envelopeId == null || !isTermSaveNeeded()) {
                return@launch
            }

            repository.getSigneeById(signeeId!!, envelopeId!!)?.run {
                if (signeeFieldValues.isEmpty() || !repository.hasSignatureSetup()) {
                    return@launch
                }
                val fields = this.fields?.items ?: listOf()
                if(!areRequiredFieldsFilled(fields)) {
                    return@launch
                }

                val shownFields = signeeFields.value
                val savedValues = signeeFieldValuesSnapshot()
                for ((key, value) in savedValues) {
                    shownFields?.firstOrNull { it.key == key }?.value = value
                }
                this.fields = InputFields(shownFields)
                this.terms = if (this.termId == null) {
                    repository.buildTermsForEnvelope(this, repository.getEnvelopeById(this.envelopeId)!!)
                } else {
                    repository.buildTermsForTerm(
                        this,
                        repository.getTermById(this.termId!!, this.envelopeId)!!
                    )
                }
                // A signee still marked CREATED keeps that status; any other status becomes
                // EDITED.
                if (this.status != SigneeSyncStatus.CREATED) {
                    this.status = SigneeSyncStatus.EDITED
                }
                // Updates the record, drops the saved edits, then schedules the upload.
                repository.updateSignee(this)
                removeSavedSigneeFieldValues(savedValues)
                repository.scheduleSigneeUpload(id, envelopeId)
            }
        }
    }

    fun saveTermDetailsIfChanged() {
        viewModelScope.launch(Dispatchers.IO) {
            if(termId == null || envelopeId == null) {
                return@launch
            }

            val oldTerm = repository.getTermById(termId!!, envelopeId!!) ?: return@launch
            // Without pending edits, the term is left untouched.
            if (termFieldValues.isEmpty()) {
                return@launch
            }

            val fields = termFields.value
            for ((key, value) in termFieldValues) {
                fields?.find { it.key == key }?.value = value
            }
            // Marks the term PENDING. Afterwards every pending term value is cleared, including
            // any added while this save ran.
            oldTerm.fields = InputFields(fields)
            oldTerm.status = TermSyncStatus.PENDING
            repository.updateTerm(oldTerm)
            termFieldValues.clear()
        }
    }

    /**
     * Outcomes set by signButtonClicked and the other setters. Consumers return to NONE through
     * resetSignStatus.
     */
    enum class SignStatus {
        NONE,
        NEED_CONFIRMATION,
        GO_TO_TERMS,
        GO_TO_SIGNATURE,
    }

    fun resetSignStatus() {
        signStatus.value = SignStatus.NONE
    }

    fun setSignStatusGoToTerms() {
        signStatus.value = SignStatus.GO_TO_TERMS
    }
}
