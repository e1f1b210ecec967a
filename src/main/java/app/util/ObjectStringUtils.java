package app.util;

public class ObjectStringUtils {
    /**
     * Appends "Name{hash" with the identity hash in hex and no closing brace. The caller is
     * expected to finish it. null appends just "null".
     */
    public static void appendObjectIdentity(Object o, StringBuilder sb) {
        String str;
        if (o == null) {
            str = "null";
        } else {
            String simpleName = o.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the text after the last '.' of the
            // binary name is used, e.g. "Outer$1".
            if (simpleName.length() <= 0) {
                simpleName = o.getClass().getName();
                int lastDot = simpleName.lastIndexOf('.');
                if (lastDot > 0) {
                    simpleName = simpleName.substring(lastDot + 1);
                }
            }
            sb.append(simpleName);
            sb.append('{');
            str = Integer.toHexString(System.identityHashCode(o));
        }
        sb.append(str);
    }

    public ObjectStringUtils() {
    }
}
