/*
 * Declares storage of Person rows per inspection: single and batch insert, update, delete, and
 * reads filtered by one type, by a list of types, or not at all.
 */
package app.database.dao

import app.inspection.Person

public abstract class PersonDao {
    public abstract fun insertPerson(person: Person): Long

    public abstract fun insertPeople(people: List<Person>)

    public abstract fun updatePerson(person: Person)

    public abstract fun deletePerson(person: Person)

    public abstract fun getPeopleByInspection(inspectionId: Long): List<Person>

    /**
     * Returns a plain List that is read once, not LiveData, and takes the same arguments as
     * getPeopleByInspectionAndType.
     */
    public abstract fun getPeopleLiveData(inspectionId: Long, type: String): List<Person>

    public abstract fun getPeopleByInspectionAndType(inspectionId: Long, type: String): List<Person>

    public abstract fun getPersonUuid(inspectionId: Long, type: String): String?

    public abstract fun getPeopleByInspectionAndTypes(inspectionId: Long, types: List<String>): List<Person>
}
