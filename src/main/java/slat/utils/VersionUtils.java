package slat.utils;

/**
 * Compares dotted version names such as "2.10.1".
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    /**
     * Compares part by part as numbers, so "2.10" is newer than "2.9"; a missing part counts as 0
     * ("1.2" equals "1.2.0"), and a part counts by its leading digits ("3-beta" as 3, text as 0).
     *
     * @return a positive number when a is newer than b, 0 when equal, a negative number when older
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = i < pa.length ? number(pa[i]) : 0;
            long vb = i < pb.length ? number(pb[i]) : 0;
            if (va != vb) {
                return va > vb ? 1 : -1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }
}
