/*
 * Checks lookup of a country by a lowercase code, with its adjective, region, flag emoji and
 * author names, and that an unknown code yields null.
 */
package app.catalog

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CountryRegistryTest {
    @Test
    fun findsACountryByCodeIgnoringCaseWithItsFlagAndAuthors() {
        val lebanon = CountryRegistry.findByCode("lb")!!
        assertEquals("Lebanese", lebanon.adjective)
        assertEquals(Region.ARAB, lebanon.region)
        assertEquals("\uD83C\uDDF1\uD83C\uDDE7", lebanon.flagEmoji())
        assertEquals(listOf("Kahlil Gibran", "Ameen Fares Rihani"), lebanon.getAuthorNames())
        assertNull(CountryRegistry.findByCode("XX"))
    }
}
