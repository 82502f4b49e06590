/*
 * Orders map keys by the values they map to, which must be mutually Comparable.
 */
package ixrotec.dictionary.download;

import java.util.Comparator;
import java.util.Map;

public class ValueComparator implements Comparator {

    Map map;

    public ValueComparator(Map map) {
        this.map = map;
    }

    public int compare(Object keyA, Object keyB) {

        Comparable valueA = (Comparable) map.get(keyA);
        Comparable valueB = (Comparable) map.get(keyB);

        // Keys with equal values compare as 0.
        return valueA.compareTo(valueB);
    }
}
