/*
 * Converts text to pinyin one char at a time and keeps every char's reading list in a shared
 * cache. Single-string results use each char's first reading, while getPinYinCombinations expands
 * all readings. Chars the library cannot convert map to themselves in lowercase.
 */
package cn.calnotra.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description : 汉字转拼音(小写, 无声调, ü 写作 v)。非汉字原样(转小写)。多音字取第一个读音,
 * getCharPinYins 给出全部读音
 */
public class PinYinHelper {
	/**
	 * Configured once in the static block below and shared by every lookup.
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	/**
	 * Concurrent map shared across threads; it grows with each distinct char until clearCache.
	 */
	private static final ConcurrentHashMap<Character, String[]> cache = new ConcurrentHashMap<Character, String[]>();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/** 一个字的全部读音(去重); 非汉字为它自己 */
	public static String[] getCharPinYins(char c) {
		String[] cached = cache.get(c);
		if (cached != null) {
			// The cached array itself is returned, so callers must not change its entries.
			return cached;
		}
		String[] result = null;
		try {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			if (readings != null && readings.length > 0) {
				// LinkedHashSet drops repeated readings but keeps the library's order, so index 0
				// stays the first reading.
				result = new LinkedHashSet<String>(java.util.Arrays.asList(readings)).toArray(new String[0]);
			}
		} catch (Exception e) {
			result = null;
		}
		if (result == null) {
			// Example: 'A' becomes "a" and '3' stays "3"; the fallback is cached like a real
			// reading.
			result = new String[]{String.valueOf(c).toLowerCase(Locale.US)};
		}
		cache.put(c, result);
		return result;
	}

	/** 每个字的拼音 */
	public static String[] getPinYinArray(String str) {
		if (str == null) {
			return new String[0];
		}
		String[] array = new String[str.length()];
		for (int i = 0; i < str.length(); i++) {
			array[i] = getCharPinYins(str.charAt(i))[0];
		}
		return array;
	}

	/** 每个字拼音的首字母 */
	public static String[] getFirstPinYinArray(String str) {
		String[] array = getPinYinArray(str);
		for (int i = 0; i < array.length; i++) {
			// An empty reading gives "" instead of failing on substring.
			array[i] = array[i].length() > 0 ? array[i].substring(0, 1) : "";
		}
		return array;
	}

	/** 全拼, 如 "张三" → "zhangsan" */
	public static String getPinYin(String str) {
		StringBuilder sb = new StringBuilder();
		for (String s : getPinYinArray(str)) {
			sb.append(s);
		}
		return sb.toString();
	}

	/** 首字母, 如 "张三" → "zs" */
	public static String getPinYinFirst(String str) {
		StringBuilder sb = new StringBuilder();
		for (String s : getFirstPinYinArray(str)) {
			sb.append(s);
		}
		return sb.toString();
	}

	/** [全拼, 首字母] */
	public static String[] getPinYinToArrays(String str) {
		if (str == null) {
			return null;
		}
		return new String[]{getPinYin(str), getPinYinFirst(str)};
	}

	/** 名字所有读音组合的逐字拼音(多音字展开, 最多 limit 种) */
	public static List<String[]> getPinYinCombinations(String str, int limit) {
		List<String[]> result = new ArrayList<String[]>();
		// The list starts with one empty combination, so a null or empty string returns a list
		// holding one empty array.
		result.add(new String[0]);
		if (str == null) {
			return result;
		}
		for (int i = 0; i < str.length(); i++) {
			String[] readings = getCharPinYins(str.charAt(i));
			List<String[]> next = new ArrayList<String[]>();
			for (String[] prefix : result) {
				for (String reading : readings) {
					// The limit caps each step's list, and later prefixes add nothing once it is
					// reached. Example: if the first char has 2 readings and the second has 1,
					// limit 10 gives 2 arrays of 2 entries. A limit of 0 or less leaves the list
					// empty after the first char.
					if (next.size() >= limit) {
						break;
					}
					String[] combined = java.util.Arrays.copyOf(prefix, prefix.length + 1);
					combined[prefix.length] = reading;
					next.add(combined);
				}
			}
			result = next;
		}
		return result;
	}

	public static void clearCache() {
		cache.clear();
	}
}
