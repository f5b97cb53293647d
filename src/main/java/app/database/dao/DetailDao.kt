/*
 * Declares storage of Detail rows grouped by parent id and SectionType. It has single and batch
 * inserts, update, delete by object or by id list, filtered reads (one-shot or as LiveData), and a
 * ValidationResult per detail. Label and key lists are read per inspectionable id rather than per
 * parent.
 */
package app.database.dao

import androidx.lifecycle.LiveData
import app.inspection.Detail
import br.com.cylerel.vistorias.model.SectionType
import br.com.cylerel.vistorias.validation.ValidationResult

public abstract class DetailDao {
    public abstract fun insertDetail(detail: Detail): Long

    public abstract fun updateDetail(detail: Detail)

    public abstract fun deleteDetail(detail: Detail)

    public abstract fun getDetailsByParent(parentId: Long): List<Detail>

    public abstract fun getDetailsByIds(ids: List<Long>): List<Detail>

    public abstract fun getDetailsByParentAndType(parentId: Long, type: SectionType): List<Detail>

    /**
     * Matches across several parents at once and filters each by the same type and label.
     */
    public abstract fun getDetailsByParentsTypeAndLabel(parentIds: List<Long>, type: SectionType, label: String): List<Detail>

    public abstract fun getDetailsLiveData(parentId: Long, type: SectionType): LiveData<List<Detail>>

    public abstract fun getDetailLabels(inspectionableId: Long): List<String>

    public abstract fun getDetailKeys(inspectionableId: Long): List<String>

    /**
     * The batch insert returns nothing, unlike insertDetail, which returns a Long for its row.
     */
    public abstract fun insertDetails(details: List<Detail>)

    public abstract fun getDetailValidation(detailId: Long): ValidationResult

    public abstract fun updateDetailValidation(detailId: Long, validationResult: ValidationResult)

    /**
     * Returns the stored Detail with this parent, type and label, or null; insertDetail returns only
     * a Long.
     */
    public abstract fun createDetail(parentId: Long, type: SectionType, label: String): Detail?

    public abstract fun deleteDetailsByIds(id: List<Long>)
}
