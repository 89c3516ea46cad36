package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers over collections.
 */
public class CollectionUtils {

    /**
     * A new list of the elements in iteration order; empty for null.
     */
    public static <T> List<T> toList(Iterable<? extends T> elements) {
        List<T> list = new ArrayList<>();
        if (elements != null) {
            for (T element : elements) {
                list.add(element);
            }
        }
        return list;
    }
}
