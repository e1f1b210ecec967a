// Stand-in for the ads SDK's field source, which QueryInfoUtils' callers hand in.
package app.security;

public interface FieldSource {
    int readField(FieldKey key, int offset, boolean unknownsAllowed, int defaultValue);
}
