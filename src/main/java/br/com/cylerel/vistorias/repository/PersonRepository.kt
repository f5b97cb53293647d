/*
 * Wraps the person DAO for people attached to an inspection. It passes lookups by inspection and
 * type, inserts, updates and deletes straight through, and adds one in-memory grouping by type.
 */
package br.com.cylerel.vistorias.repository

import br.com.cylerel.vistorias.database.InspectionsDatabase
import app.inspection.Person

class PersonRepository {

    private val database = InspectionsDatabase.requireInstance
    private val personDao = database.personDao()

    fun getPeople(inspectionId: Long): List<Person> {
        return personDao.getPeopleByInspection(inspectionId)
    }

    fun getPeopleOfType(inspectionId: Long, type: String): List<Person> {
        return personDao.getPeopleByInspectionAndType(inspectionId, type)
    }

    fun getPeopleOfTypes(inspectionId: Long, types: List<String>): List<Person> {
        return personDao.getPeopleByInspectionAndTypes(inspectionId, types)
    }

    fun getPeopleWithType(inspectionId: Long, type: String): List<Person> {
        // Returns the list that the DAO's getPeopleLiveData call yields for this inspection and
        // type.
        return personDao.getPeopleLiveData(inspectionId, type)
    }

    fun savePeople(people: List<Person>) {
        personDao.insertPeople(people)
    }

    fun savePerson(person: Person) {
        // Saves through the DAO's updatePerson rather than an insert.
        personDao.updatePerson(person)
    }

    fun getPersonValue(inspectionId: Long, type: String): String? {
        return personDao.getPersonUuid(inspectionId, type)
    }

    fun insertPerson(person: Person): Long {
        return personDao.insertPerson(person)
    }

    fun deletePerson(person: Person) {
        personDao.deletePerson(person)
    }

    fun groupPeopleByType(inspectionId: Long): HashMap<String, MutableList<Person>> {
        // Groups people by type in the order the DAO returns them, and people with a null type are
        // left out. Example: types A, B, A give {A=[p1, p3], B=[p2]}.
        val map = HashMap<String, MutableList<Person>>()
        
        personDao.getPeopleByInspection(inspectionId).forEach { person ->
            person.type?.let { type ->
                if (map.containsKey(type)) {
                    map[type]?.add(person)
                } else {
                    map[type] = mutableListOf(person)
                }
            }
        }
        return map
    }
}
