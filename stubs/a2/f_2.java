// Stand-in for the media player library's HTTP data source factory.
package a2;

import java.util.HashMap;
import java.util.Map;

public final class f_2 {
    /** User agent. */
    public String n;
    /** Redirects between http and https allowed. */
    public boolean l;
    public final HashMap<Object, Object> requestProperties = new HashMap<>();

    public f_2(int kind) {
    }

    /** Replaces the default request properties. */
    public f_2 c(Map properties) {
        requestProperties.clear();
        requestProperties.putAll(properties);
        return this;
    }
}
