/*
 * Compares two dot-separated version strings part by part, reading each part as its leading
 * digits. It returns 1 when the first is newer, -1 when the second is newer and 0 when they match.
 */
package cn.calnotra.activitys.plusapp.utils;

/**
 * 比较点分版本号，如 1.2.10 与 1.2.9
 */
public class VersionConPareUtil {

    /**
     * @return 1 表示 version1 较新，-1 表示 version2 较新，0 表示相同；空版本号视为 0
     */
    public static int compareVersion(String version1, String version2) {
        // A null version becomes an empty array, so it compares equal to "0" or "0.0".
        String[] a = version1 == null ? new String[0] : version1.trim().split("\\.");
        String[] b = version2 == null ? new String[0] : version2.trim().split("\\.");
        // Trailing parts that are missing count as 0, so "1.2" and "1.2.0" compare equal, while
        // "1.2.10" beats "1.2.9" because 10 > 9.
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        StringBuilder digits = new StringBuilder();
        // Only the leading digits count: "10beta" reads as 10, while "rc1" and an empty part read
        // as 0.
        for (char c : part.toCharArray()) {
            if (!Character.isDigit(c)) {
                break;
            }
            digits.append(c);
        }
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(digits.toString());
        } catch (NumberFormatException e) {
            // A digit run too long for an int clamps to Integer.MAX_VALUE, so it still ranks above
            // any part that parses.
            return Integer.MAX_VALUE;
        }
    }
}
