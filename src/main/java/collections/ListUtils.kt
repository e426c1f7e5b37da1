package collections

/** Lists handed to the Dart side. */
object ListUtils {
    /** A copy the caller may keep: later changes to [list] do not reach it. */
    fun <T> wrap(list: List<T>): List<T> = ArrayList(list)
}
