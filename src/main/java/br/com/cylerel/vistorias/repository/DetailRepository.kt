/*
 * Wraps the detail DAO of the shared InspectionsDatabase instance, obtained when the repository is
 * built, to offer lookups, LiveData observation and writes for inspection details. Details are
 * matched by parent id, section type and label. saveDetail acts as an insert-or-update on that
 * key, and clearDetailsById builds on it to blank stored values. Both clearing and re-verification
 * pass details to Validator only when a template is supplied.
 */
package br.com.cylerel.vistorias.repository

import androidx.lifecycle.LiveData
import br.com.cylerel.vistorias.database.InspectionsDatabase
import br.com.cylerel.vistorias.model.SectionType
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.validation.ValidationStatus
import br.com.cylerel.vistorias.validation.Validator
import app.inspection.Detail

class DetailRepository {
  private val database = InspectionsDatabase.requireInstance
  private val detailDao = database.detailDao()

  /**
   * Blanks the value and validation of each detail returned for the ids and writes it back through
   * saveDetail, which finds the stored row by its key. An empty id list does nothing.
   */
  suspend fun clearDetailsById(ids: List<Long>, template: Template?) {
    val details = this.getDetailsByIds(ids)
    for (detail in details) {
      detail.value = null
      detail.validation = null

      saveDetail(detail)

      if (template != null) Validator.validateAsync(
        detail,
        true,
        template
      )
    }
  }
  fun deleteDetail(detail: Detail) = detailDao.deleteDetail(detail)
  fun deleteDetailsByIds(ids: List<Long>) = detailDao.deleteDetailsByIds(ids)
  fun findDetail(parentId: Long, type: SectionType, label: String): Detail? {
    return detailDao.createDetail(parentId, type, label)
  }
  fun getDetailsByParentId(parentId: Long) = detailDao.getDetailsByParent(parentId)
  fun getDetailsByParentAndType(parentId: Long, type: SectionType): List<Detail> {
    return detailDao.getDetailsByParentAndType(parentId, type)
  }

  fun getDetailsByIds(ids: List<Long>) = detailDao.getDetailsByIds(ids)
  fun getDetailsByParentIds(
    parentIds: List<Long>,
    type: SectionType,
    label: String
  ): List<Detail> {
    return detailDao.getDetailsByParentsTypeAndLabel(parentIds, type, label)
  }
  fun observeDetails(parentId: Long, type: SectionType): LiveData<List<Detail>> {
    return detailDao.getDetailsLiveData(parentId, type)
  }
  fun updateDetails(details: List<Detail>) = detailDao.insertDetails(details)
  fun updateDetail(detail: Detail) = detailDao.updateDetail(detail)

  /**
   * Parent id, type and label must be non-null, or the !! operators throw. If a row with that key
   * exists, only its value and validation are overwritten and its _id is returned; other fields of
   * the passed detail are ignored. Otherwise the whole detail is inserted and the DAO's insert
   * result is returned.
   */
  fun saveDetail(detail: Detail): Long {
    val existingDetail = this.detailDao.createDetail(
      detail.parentId!!,
      detail.type!!,
      detail.label!!
    )

    return if (existingDetail != null) {
      existingDetail.value = detail.value
      existingDetail.validation = detail.validation

      this.detailDao.updateDetail(existingDetail)
      existingDetail._id
    } else {
      detailDao.insertDetail(detail)
    }
  }

  suspend fun verifyUnverifiedInspectionableDetails(
    inspectionableId: Long,
    type: SectionType,
    template: Template?
  ) {
    // Keeps only details whose validation status is UNVERIFIED and whose value is non-empty. A
    // null validation, or a null or empty value, drops the detail, and a null template means
    // nothing is validated.
    val filteredDetails = this.getDetailsByParentAndType(inspectionableId, type)
      .filter { detail ->
        detail.validation?.status == ValidationStatus.UNVERIFIED &&
            detail.value?.isNotEmpty() == true
      }

    filteredDetails.forEach { detail ->
      if (template != null) Validator.validateAsync(detail, false, template)
    }
  }
}
