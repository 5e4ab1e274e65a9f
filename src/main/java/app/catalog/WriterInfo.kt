/*
 * Carries four nullable text fields describing a writer.
 */
package app.catalog

data class WriterInfo(val photo: String?, val bio: String?, val pageUrl: String?, val description: String?)
