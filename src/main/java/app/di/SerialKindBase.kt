/*
 * Kinds print as their simple class name and hash by it.
 */
package app.di

abstract class SerialKindBase {
    override fun toString(): String = this::class.simpleName!!
    override fun hashCode(): Int = toString().hashCode()
}
