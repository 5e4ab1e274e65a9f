package com.zalmebex.app.data.cloud

import kotlinx.serialization.Serializable

/** One featured author: a name and its Wikidata id. */
@Serializable
data class FeaturedAuthor(
    val name: String = "",
    val wikidata: String = "",
)
