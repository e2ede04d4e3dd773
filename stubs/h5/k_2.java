// Stand-in for Kotlin's EmptyList.
package h5;

import java.util.Collections;
import java.util.List;

public final class k_2 {
    public static final List j = Collections.emptyList();
}
