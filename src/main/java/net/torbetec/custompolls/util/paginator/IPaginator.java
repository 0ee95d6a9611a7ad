package net.torbetec.custompolls.util.paginator;

import java.util.Collection;
import java.util.HashMap;

/**
 * Splits a collection into numbered groups. Implementations choose the keys and the group
 * collection type.
 */
public interface IPaginator<E> {

    /**
     * Paginates a provided collection into groups. This method does NOT impose any
     * rules or restrictions as to how the groups are stored, or how many there are.
     *
     * @param elementsPerPage The number of elements per group to display.
     * @param elements The collection to paginate.
     * @return The resulting map.
     */
    public HashMap<Integer, Collection<E>> paginate(int elementsPerPage, Collection<E> elements);

}
