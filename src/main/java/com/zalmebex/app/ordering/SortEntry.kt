package com.zalmebex.app.ordering

/** An entry that app.ai.OrderComparator kind 8 orders by [position]. */
class SortEntry(val position: Int)
