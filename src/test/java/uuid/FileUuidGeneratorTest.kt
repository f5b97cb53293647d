/*
 * Checks that FileUuidGenerator.generate derives an identifier from a file's content and a
 * namespace: the same for the same content under other file names, different when the content or
 * the namespace changes, and in upper case.
 */
package uuid

import java.io.File
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/** Identifiers of saved photos, videos and attachments come from their content. */
class FileUuidGeneratorTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val photos = UUID.fromString("6ba7b810-9dad-11d1-80b4-00c04fd430c8")
    private val videos = UUID.fromString("6ba7b811-9dad-11d1-80b4-00c04fd430c8")

    /**
     * Files go in the rule's temporary folder, which is deleted after each test; newFile throws if
     * a file of that name already exists there.
     */
    private fun file(name: String, content: String) = folder.newFile(name).apply { writeText(content) }

    @Test
    fun sameContentGetsSameIdentifierWhateverTheFileName() {
        val id = FileUuidGenerator.generate(file("a.jpg", "pixels"), photos)
        assertEquals(id, FileUuidGenerator.generate(file("b.jpg", "pixels"), photos))
        // 36 is the length of a UUID in its hyphenated text form.
        assertEquals(36, id.length)
        assertEquals(id.uppercase(), id)
    }

    @Test
    fun otherContentOrNamespaceGetsAnotherIdentifier() {
        val photo: File = file("a.jpg", "pixels")
        val id = FileUuidGenerator.generate(photo, photos)
        assertNotEquals(id, FileUuidGenerator.generate(file("c.jpg", "other pixels"), photos))
        assertNotEquals(id, FileUuidGenerator.generate(photo, videos))
    }
}
