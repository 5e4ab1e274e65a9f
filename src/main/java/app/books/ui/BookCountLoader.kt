/*
 * Produces a map from country code to the number of catalog books by that country's authors, for a
 * produce-state scope. It loads the catalog, gathers every registered country's author names,
 * resolves them to counts on the IO dispatcher, sums them per country and publishes the map in one
 * assignment.
 */
package app.books.ui

import androidx.compose.runtime.ProduceStateScope
import app.actions.AppContainer
import app.catalog.CountryRegistry
import app.catalog.IdIndexLoader
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookCountLoader(
    private val repository: AppContainer,
    private val context: Context,
) : suspend (ProduceStateScope<Any?>) -> Unit {
    override suspend fun invoke(state: ProduceStateScope<Any?>) {
        // Failures are ignored; the state keeps its previous value
        runCatching {
            repository.apiService.loadCatalog(context, repository.repository.database.gutenbergRepository())
            val database = repository.repository.database.gutenbergRepository()
            val names = ArrayList<String>()
            CountryRegistry.countries.forEach { country ->
                names.addAll(country.getAuthorNames())
            }
            // IdIndexLoader runs as the withContext block, so the lookup over all names happens on
            // the IO dispatcher. Its result is read by author name.
            val knownIds = withContext(
                Dispatchers.IO,
                IdIndexLoader(names, database),
            )
            // Insertion order follows CountryRegistry.countries. A repeated code would keep only
            // the last sum.
            val counts = LinkedHashMap<String, Int>()
            for (country in CountryRegistry.countries) {
                var sum = 0
                // Authors missing from knownIds add 0. For example, one author counted 3 and one
                // absent give a sum of 3.
                country.getAuthorNames().forEach { name ->
                    sum += knownIds[name] ?: 0
                }
                counts[country.code] = sum
            }
            state.value = counts
        }
    }
}
