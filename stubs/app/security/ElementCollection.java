// Stand-in for the ads SDK's multiset-like collection: distinctElements() holds each element once.
package app.security;

import java.util.Collection;
import java.util.Set;

public interface ElementCollection<E> extends Collection<E> {
    Set<E> distinctElements();
}
