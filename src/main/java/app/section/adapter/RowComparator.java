/*
 * Orders row maps by the value under sortKey, chosen by sortType. "date" parses with dateFormat,
 * defaulting to MM/dd/yyyy, and puts newer first. "ascending" and "descending" compare as floats
 * after removing commas, and any other sortType, including null, compares plain strings. When
 * parsing fails, each mode falls back to comparing the strings.
 */
package app.section.adapter;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class RowComparator<T> implements Comparator<T> {
    /**
     * first and second are written during every compare, so one instance must not be used by two
     * threads at once.
     */
    public String first;
    public String second;
    public String sortKey;
    public String sortType;
    public String dateFormat;


    public RowComparator(String sortKey, String sortType, String dateFormat) {
        this.sortKey = sortKey;
        this.sortType = sortType;
        this.dateFormat = dateFormat;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compare(Object objA, Object objB) {
        if (objA == null || objB == null) {
            return 0;
        } else {
            HashMap<String, String> hmap1 = (HashMap<String, String>) objA;
            HashMap<String, String> hmap2 = (HashMap<String, String>) objB;
            int compareValue = 0;
            if ("date".equalsIgnoreCase(sortType)) {
                // The default is stored back into the field, so it persists for later comparisons.
                dateFormat = dateFormat == null ? "MM/dd/yyyy" : dateFormat;

                Date parsedDate1 = null;
                Date parsedDate2 = null;
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
                    parsedDate1 = formatter.parse(hmap1.get(sortKey));
                    parsedDate2 = formatter.parse(hmap2.get(sortKey));

                    // newest date first
                    compareValue = parsedDate2.compareTo(parsedDate1);

                } catch (Exception e) {
                    compareValue = hmap1.get(sortKey).compareTo(hmap2.get(sortKey));
                }
            } else if ("ascending".equalsIgnoreCase(sortType)) {
                try {

                    first = (hmap1.get(sortKey));
                    // "1,250.5" becomes 1250.5, so it sorts after "999", where plain string order
                    // would put it first.
                    first = first.replaceAll(",", "");
                    second = (hmap2.get(sortKey));
                    second = second.replaceAll(",", "");

                    compareValue = (Float.valueOf(first.toString())).compareTo((Float.valueOf(second.toString())));

                } catch (Exception e) {
                    compareValue = hmap1.get(this.sortKey).compareTo(hmap2.get(this.sortKey));
                }
            } else if ("descending".equalsIgnoreCase(sortType)) {
                try {

                    // Values that fail to parse fall back to reverse string order, as ascending
                    // falls back to string order.
                    first = (hmap1.get(sortKey));
                    first = first.replaceAll(",", "");
                    second = (hmap2.get(sortKey));
                    second = second.replaceAll(",", "");
                    compareValue = (Float.valueOf(second.toString())).compareTo((Float.valueOf(first.toString())));

                } catch (Exception e) {
                    compareValue = hmap2.get(this.sortKey).compareTo(hmap1.get(this.sortKey));
                }
            } else {
                // Plain string order is lexicographic: "10" sorts before "9".
                compareValue = hmap1.get(sortKey).compareTo(hmap2.get(sortKey));
            }

            return compareValue;
        }
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // A constant hash is consistent with the identity equality inherited from Object.
        return 0;
    }
}
