/*
 * Keeps a session that is cast to s_2 during construction; any other type throws
 * ClassCastException.
 */
package app.wrapper

import kotlin.jvm.internal.s_2

class SessionHolder(session: n6.a_2) {
    val session: s_2 = session as s_2
}
