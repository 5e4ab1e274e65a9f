package com.zalmebex.app.ranking

/** A value that app.ai.OrderComparator kind 5 orders by [rank]. */
class RankedValue(val rank: Int)
