/*
 * Copies a collection into an array without trusting its reported size. Both functions size the
 * array from size, then follow the iterator, growing through newCapacity when more elements arrive
 * and trimming when fewer do. toObjectArray returns a new array or the shared EMPTY_ARRAY.
 * toTypedArray fills the caller's array if it is large enough and marks the end with a null.
 * Otherwise it allocates a new array of the same component type.
 */
package app.internal.util

import java.util.Arrays

/**
 * This single zero-length instance is returned for every empty result, so callers must not expect
 * a fresh array.
 */
val EMPTY_ARRAY: Array<out Any?> = arrayOfNulls<Any?>(0)

fun toObjectArray(collection: Collection<*>): Array<out Any?> {
  val size = collection.size
  // Collection is empty
  if (size == 0) return EMPTY_ARRAY

  val iterator = collection.iterator()
  // Check if collection has no elements
  if (!iterator.hasNext()) return EMPTY_ARRAY

  var result = arrayOfNulls<Any?>(size)
  var index = 0
  while (true) {
    result[index++] = iterator.next()
    if (index >= result.size) {
      // Reallocate to grow the array
      if (iterator.hasNext()) {
        result = result.copyOf(newCapacity(index))
      } else {
        break
      }
    } else if (!iterator.hasNext()) {
      return result.copyOf(index)
    }
  }

  return result
}

fun <T> toTypedArray(collection: Collection<*>, array: Array<T>?): Array<T> {
  if (array == null) throw NullPointerException()
  var result: Array<T> = array
  val size = collection.size
  if (size == 0) {
    if (result.size > 0) {
      result[0] = null as T
    }
  } else {
    // Fast path when collection has no elements
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
      if (result.size > 0) {
        result[0] = null as T
      }
    } else {
      result = if (size <= result.size) result else java.lang.reflect.Array.newInstance(
        result.javaClass.componentType,
        size
      ) as Array<T>
      var index = 0
      while (true) {
        result[index++] = iterator.next() as T
        if (index >= result.size) {
          // Reallocate to grow the array
          if (iterator.hasNext()) {
            result = Arrays.copyOf(result, newCapacity(index))
          } else {
            break
          }
        } else if (!iterator.hasNext()) {
          // Only the caller's array is left longer than the data, so a null is written after the
          // last element.
          if (result === array) {
            array[index] = null as T
          } else {
            result = Arrays.copyOf(result, index)
          }
          break
        }
      }
    }
  }

  return result
}

// Grows by about half, capped just below Int.MAX_VALUE
private fun newCapacity(currentSize: Int): Int {
  // For example, 10 gives 31 ushr 1 = 15. The ushr reads the product as unsigned, so growth stays
  // correct until 3*size+1 passes 2^32. Beyond that the result is not larger, and the cap is used
  // instead.
  var newSize = (currentSize * 3 + 1) ushr 1
  if (newSize <= currentSize) {
    if (currentSize >= 2147483645) {
      throw OutOfMemoryError()
    }
    newSize = 2147483645
  }
  return newSize
}
