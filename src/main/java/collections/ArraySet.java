/*
 * A HashSet under another name that adds no members, so its order and behaviour are HashSet's.
 */
package collections;

import java.util.HashSet;

public final class ArraySet<E> extends HashSet<E> {
}
