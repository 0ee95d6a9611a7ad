package net.torbetec.custompolls.util.paginator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Utility class that takes in a collection and splits it into sets of groups.
 *
 * @param <E> The provided collection's generic type.
 */
public class Paginator<E> implements IPaginator<E>{

    @Override
    public HashMap<Integer, Collection<E>> paginate(int elementsPerPage, Collection<E> elements) {
        int currPage = 1;
        // Page 1 always exists, so empty input yields one empty page, not an empty map.
        HashMap<Integer, Collection<E>> pages = new HashMap<Integer, Collection<E>>(){{
            put(1, newCollectionInstance());
        }};

        for (E element : elements) {
            // A page opens only when an element needs it: 5 elements at 2 per page give pages 1-3
            // sized 2, 2, 1.
            if (pages.get(currPage).size() >= elementsPerPage) {
                currPage++;
                pages.put(currPage, newCollectionInstance());
            }
            pages.get(currPage).add(element);
        }
        return pages;
    }

    /**
     * Override to change each page's collection type.
     */
    protected Collection<E> newCollectionInstance() {
        return new ArrayList<>();
    }

}
