// Stand-in for Kotlin's CollectionsKt: toList, sortedWith and getOrNull.
package h5;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class c_2 {
    public static List r0(Iterable items) {
        ArrayList list = new ArrayList();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }

    public static List q0(Iterable items, Comparator comparator) {
        List list = r0(items);
        list.sort(comparator);
        return list;
    }

    public static Object n0(int index, List list) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }
}
