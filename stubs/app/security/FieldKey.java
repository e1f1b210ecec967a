// Stand-in for the ads SDK's field key, which QueryInfoUtils' callers hand in.
package app.security;

public interface FieldKey {
}
