/*
 * Wraps LanguageCodes.getDisplayName as a reusable (String) -> String function object.
 */
package app.bookdetail

import app.catalog.LanguageCodes

object StringToUriMapper : (String) -> String {
    override fun invoke(value: String): String = LanguageCodes.getDisplayName(value)
}
