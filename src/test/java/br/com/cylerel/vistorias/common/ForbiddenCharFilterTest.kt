package br.com.cylerel.vistorias.common

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The filter that keeps names free of characters a file or folder name cannot hold. */
class ForbiddenCharFilterTest {
    private val filter = ForbiddenCharFilter()

    private fun typed(text: String) = filter.filter(text, 0, text.length, null, 0, 0)

    @Test
    fun blocksForbiddenCharacterTypedAlone() {
        assertEquals("", typed("/"))
        assertEquals("", typed("*"))
    }

    @Test
    fun keepsPlainTextAndLongerInput() {
        assertNull(typed("Sala 1"))
        // longer input is checked character by character, so a forbidden char inside it is blocked
        assertEquals("", typed("a/b"))
    }

    @Test
    fun blocksNulCharacterButKeepsNewline() {
        assertEquals("", typed("a\u0000"))
        assertNull(typed("a\nb"))
    }
}
