/*
 * Static helpers: Base64 encoding and decoding with matching flag sets, Set hashing and bulk
 * removal following java.util.Set conventions, and readers for a SearchQueryInfo. All three
 * readers check isPresent first, then cast requestHolder.configuration to RequestConfiguration and
 * read its adRequest, so a configuration of another type throws ClassCastException.
 */
package app.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import app.security.AdRequestInfo;
import app.security.ElementCollection;
import app.security.FieldKey;
import app.security.FieldSource;
import app.security.RequestConfiguration;
import app.security.SearchQueryInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

/**
 * Static helper methods for reading search query/ad request info.
 * <p>
 * isPresent(SearchQueryInfo) - Returns true if search query/ad request info is non-null.
 * hasAdInfo(SearchQueryInfo) - Returns true if search query/ad request info has non-null ad info.
 * <p>
 * getRequesterType(SearchQueryInfo) - Returns the requester type, or "unspecified"
 * getQueryToken(SearchQueryInfo) - Returns the query token, or an empty string
 */
public class QueryInfoUtils {

    public static int readIntField(FieldSource entry, FieldKey key, int offset, boolean unknownsAllowed) {
        return entry.readField(key, offset, unknownsAllowed, 0);
    }

    /**
     * An empty input returns an empty array without throwing. Only non-empty input that decodes
     * to nothing is rejected.
     */
    public static byte[] decodeBase64(String value, boolean urlSafe) {
        // With urlSafe the decoder expects '-' and '_' in place of '+' and '/'; encodeBase64 uses
        // the same flags, so its output decodes here.
        byte[] bytes = Base64.decode(value, urlSafe ? Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING : Base64.NO_WRAP);
        if (bytes.length == 0 && value.length() > 0) {
            throw new IllegalArgumentException(value.length() != 0 ? "Unable to decode ".concat(value) : new String("Unable to decode "));
        }
        return bytes;
    }

    /**
     * Sums element hash codes, with null counting as 0, which matches the Set.hashCode contract
     * and ignores iteration order; overflow wraps. Example: {1, 2} gives 1 + 2 = 3.
     */
    public static int hashCodeOfSet(Set<?> set) {
        Iterator<?> it = set.iterator();
        int hash = 0;
        while (it.hasNext()) {
            Object element = it.next();
            hash += element != null ? element.hashCode() : 0;
        }
        return hash;
    }

    public static boolean removeAllFromIterator(Set<?> set, Iterator<?> it) {
        boolean changed = false;
        while (it.hasNext()) {
            // Uses |= rather than || so every later element is still removed after the first
            // success; the result is true if any removal changed the set.
            changed |= set.remove(it.next());
        }
        return changed;
    }

    public static boolean removeAllFromCollection(Set<?> set, Collection<?> collection) {
        Objects.requireNonNull(collection);
        // Reducing to distinct elements makes the size comparison below count each value once.
        if (collection instanceof ElementCollection) {
            collection = ((ElementCollection) collection).distinctElements();
        }
        // Picks the cheaper loop: the set is walked only when the argument is a Set strictly
        // larger than it. For example, a 3-element set and a 10-element Set argument take 3
        // contains calls instead of 10 removes.
        if (!(collection instanceof Set) || collection.size() <= set.size()) {
            return removeAllFromIterator(set, collection.iterator());
        }
        Iterator<?> it = set.iterator();
        boolean modified = false;
        while (it.hasNext()) {
            if (collection.contains(it.next())) {
                it.remove();
                modified = true;
            }
        }
        return modified;
    }

    public static String encodeBase64(byte[] bytes, boolean urlSafe) {
        return Base64.encodeToString(bytes, urlSafe ? Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING : Base64.NO_WRAP);
    }

    /**
     * Codes requester_type_0 through requester_type_6 become their digit, so "requester_type_3"
     * gives "3"; any other non-empty value is returned unchanged.
     */
    public static String getRequesterType(SearchQueryInfo searchQueryInfo) {
        if (!isPresent(searchQueryInfo)) {
            return "unspecified";
        }
        Bundle extras = ((RequestConfiguration) searchQueryInfo.requestHolder.configuration).adRequest.extras;
        String requesterType = extras == null ? "unspecified" : extras.getString("query_info_type");
        if (TextUtils.isEmpty(requesterType)) {
            return "unspecified";
        }
        switch (requesterType) {
            case "requester_type_0":
                return "0";
            case "requester_type_1":
                return "1";
            case "requester_type_2":
                return "2";
            case "requester_type_3":
                return "3";
            case "requester_type_4":
                return "4";
            case "requester_type_5":
                return "5";
            case "requester_type_6":
                return "6";
            default:
                return requesterType;
        }
    }

    public static boolean isPresent(SearchQueryInfo searchQueryInfo) {
        return searchQueryInfo != null;
    }

    public static boolean hasAdInfo(SearchQueryInfo searchQueryInfo) {
        if (!isPresent(searchQueryInfo)) {
            return false;
        }
        AdRequestInfo adRequestInfo = ((RequestConfiguration) searchQueryInfo.requestHolder.configuration).adRequest;
        // A set primary or fallback ad info counts as having ad info.
        return adRequestInfo.adInfo != null || adRequestInfo.fallbackAdInfo != null;
    }

    public static String getQueryToken(SearchQueryInfo searchQueryInfo) {
        return isPresent(searchQueryInfo) ? ((RequestConfiguration) searchQueryInfo.requestHolder.configuration).adRequest.queryToken : "";
    }

    public QueryInfoUtils() {
    }
}
