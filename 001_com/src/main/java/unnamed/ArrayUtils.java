package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Array helpers.
 */
public class ArrayUtils {

    /**
     * A new ArrayList holding the array's elements in order; empty for a null array.
     */
    public static <T> List<T> toList(T[] array) {
        ArrayList<T> list = new ArrayList<>();
        if (array != null) {
            Collections.addAll(list, array);
        }
        return list;
    }
}
