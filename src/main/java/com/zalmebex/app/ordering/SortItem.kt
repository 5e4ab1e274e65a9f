package com.zalmebex.app.ordering

/** An item that app.ai.OrderComparator kind 9 orders by [position]. */
class SortItem(val position: Int)
