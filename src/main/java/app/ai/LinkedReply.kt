/*
 * Pairs a reply's text with the content links belonging to it.
 */
package app.ai

data class LinkedReply(val text: String, val links: List<ContentLink>)
