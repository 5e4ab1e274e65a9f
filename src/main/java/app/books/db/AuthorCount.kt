/*
 * Pairs an author name with an integer count n.
 */
package app.books.db

data class AuthorCount(val author: String, val n: Int)
