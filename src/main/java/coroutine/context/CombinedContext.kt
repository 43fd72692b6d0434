/*
 * Stores a coroutine context as a left-leaning chain. Each node holds its newest element, left
 * holds everything before it, and the chain ends in a plain Element. Lookups walk from the newest
 * element leftward, so the first match wins. fold handles left first, which means operations and
 * toString see the oldest element first. Equality checks size and then membership by key, so
 * element order does not matter, and hashCode sums the element hashes for the same reason.
 */
package coroutine.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Compact representation of a non-empty coroutine context.
 */
class CombinedContext(
        val left: CoroutineContext,
        val element: Element
) : CoroutineContext, Serializable {
    override fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                // The end of the chain is a single Element, whose get returns it only when the key
                // matches.
                return next[key]
            }
        }
    }

    public override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
            operation(left.fold(initial, operation), element)

    public override fun minusKey(key: Key<*>): CoroutineContext {
        // If this element has the key, left is what remains. Otherwise only left can change, and
        // returning this when unchanged avoids allocating a new context.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            // The empty context never becomes a node's left, because a lone remaining element is
            // returned by itself.
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    fun size(): Int {
        var cur = this
        // The count starts at 2, for this node's element and the element at the end of the chain,
        // and each deeper node adds one. For example, CombinedContext(CombinedContext(a, b), c)
        // gives 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    /**
     * An element counts only if this context holds an equal element under its key. A different
     * element under the same key fails.
     */
    private fun contains(element: Element): Boolean = get(element.key) == element

    /**
     * Checks whether every element of the specified context is contained in this context.
     */
    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                // The cast relies on the chain always ending in an Element rather than the empty
                // context.
                return contains(next as Element)
            }
        }
    }

    override fun equals(other: Any?): Boolean =
        this === other ||
                other is CombinedContext && other.size() == size() && other.containsAll(this)

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String =
            "[" + fold("") { acc, element ->
                if (acc.isEmpty()) element.toString() else "$acc, $element"
            } + "]"
}
