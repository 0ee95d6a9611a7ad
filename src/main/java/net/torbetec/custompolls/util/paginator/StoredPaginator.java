package net.torbetec.custompolls.util.paginator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A paginator that stores it's resulting paginated map into a local map
 * which can be repeatedly accessed by a variety of methods.
 *
 * Utility class that takes in a collection and splits it into sets of groups.
 *
 * @param <E> The provided collection's generic type.
 */
public class StoredPaginator<E> extends Paginator<E> {

    private transient HashMap<Integer, Collection<E>> returnedMap;

    public StoredPaginator(int elementsPerPage, Collection<E> elements) {
        // Pages are built once here, so later changes to the source collection are not reflected.
        returnedMap = paginate(elementsPerPage, elements);
    }

    public Collection<E> getPage(int page) {
         // Out-of-range requests clamp: below 1 gives page 1, beyond the end gives the last page.
         if (page < getFirstPage()) {
             page = getFirstPage();
         }

         // Ends because page 1 always exists and keys run contiguously from 1.
         while (!returnedMap.containsKey(page)) {
             page--;
         }

         return returnedMap.get(page);
    }

    public int getFirstPage() {
        return 1;
    }

    /**
     * Largest key, never below 1.
     */
    public int getLastPage() {
        int currPage = getFirstPage();

        for (Map.Entry<Integer, Collection<E>> entry : returnedMap.entrySet()) {
            if (currPage < entry.getKey()) currPage = entry.getKey();
        }

        return currPage;
    }

    public int getNextPage(int oldPage) {
        // Wraps around: after the last page comes the first, and before the first comes the last.
        return getLastPage() > oldPage ? (oldPage+1) : getFirstPage();
    }

    public int getPreviousPage(int oldPage) {
        return getFirstPage() < oldPage ? (oldPage-1) : getLastPage();
    }
}
