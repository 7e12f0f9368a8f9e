/*
 * Phone-book contact with its numbers, the pinyin forms of its name and a dialpad search. setName
 * builds PinYinName, and match() scans its per-syllable dialpad digit strings in a fixed order:
 * whole name, whole number, syllable prefixes starting at the first or a later character, then a
 * number substring. The first hit is stored as a fresh MatchValue with level, type, index, marked
 * positions and score, and that score is returned. No hit stores an empty MatchValue and returns
 * 0.
 */
package cn.calnotra.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @description : 手机通讯录联系人, 带拼照拼音和拨号盘(T9)匹配。
 * match 的结果在 matchValue: matchLevel 4 全部相符(matchType 1 名字, 2 号码), 2 从名字开头的拼音匹配,
 * 3 从名字中间的拼音匹配, 1 号码包含输入; nameIndex 是名字读音组合(或号码)的下标
 */
public class Contact {
	/**
	 * Caps the pinyin combinations for names with several readings at four, which bounds the loops
	 * in match.
	 */
	private static final int MAX_NAME_VARIANTS = 4;

	private long contactId;
	private long photoId;
	private String name;
	private String phoneNum;
	private long userid;
	private boolean simbaNumber;
	private final List<PhoneStruct> phones = new ArrayList<PhoneStruct>();

	public PinYinName pingYinName = new PinYinName();
	/** 只由 match() 整个换掉, 不就地修改: 界面线程在画行时读它 */
	public volatile MatchValue matchValue = new MatchValue();

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public String getName() {
		return name;
	}

	/** 设名字时生成拼音 */
	public void setName(String name) {
		this.name = name;
		this.pingYinName = new PinYinName(name);
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public boolean isSimbaNumber() {
		return simbaNumber;
	}

	public void setSimbaNumber(boolean simbaNumber) {
		this.simbaNumber = simbaNumber;
	}

	public List<PhoneStruct> getPhones() {
		return phones;
	}

	/** 字母转拨号盘数字, 其他字符不变 */
	static char toT9(char c) {
		// Lower-casing first maps 'A' and 'a' to the same key; digits, '*' and '#' pass through
		// unchanged.
		c = Character.toLowerCase(c);
		if (c >= 'a' && c <= 'c') return '2';
		if (c >= 'd' && c <= 'f') return '3';
		if (c >= 'g' && c <= 'i') return '4';
		if (c >= 'j' && c <= 'l') return '5';
		if (c >= 'm' && c <= 'o') return '6';
		if (c >= 'p' && c <= 's') return '7';
		if (c >= 't' && c <= 'v') return '8';
		if (c >= 'w' && c <= 'z') return '9';
		return c;
	}

	static String toT9(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			sb.append(toT9(s.charAt(i)));
		}
		return sb.toString();
	}

	private static String digits(String number) {
		// Keeps digits, '+', '*' and '#', so "+86 10-1234" becomes "+86101234".
		return number == null ? "" : number.replaceAll("[^0-9+*#]", "");
	}

	/**
	 * 按拨号盘输入匹配, 返回得分(0 为不匹配), 结果放在 matchValue
	 */
	public float match(String input) {
		MatchValue value = new MatchValue();
		// Spaces and dashes in the input are ignored; input that ends up empty resets matchValue
		// and scores 0.
		String reg = input == null ? "" : input.replaceAll("[\\s-]", "");
		value.reg = reg;
		if (reg.length() == 0) {
			matchValue = value;
			return 0;
		}
		List<ArrayList<String>> names = pingYinName.fullNameNumber;
		for (int n = 0; n < names.size(); n++) {
			StringBuilder full = new StringBuilder();
			for (String s : names.get(n)) {
				full.append(s);
			}
			// The input must equal the whole name in digits: for syllables "9264" and "3264", the
			// input "92643264" gets level 4 and score 100, with every character marked.
			if (full.toString().equals(reg)) {
				ArrayList<PointPair> pairs = new ArrayList<PointPair>();
				for (int i = 0; i < names.get(n).size(); i++) {
					for (int j = 0; j < names.get(n).get(i).length(); j++) {
						pairs.add(new PointPair(i, j));
					}
				}
				return set(value, 4, 1, n, pairs, 100);
			}
		}
		for (int k = 0; k < phones.size(); k++) {
			// A number equal to the input after stripping formatting scores 95 with no marked
			// positions.
			if (digits(phones.get(k).phoneNumber).equals(reg)) {
				return set(value, 4, 2, k, new ArrayList<PointPair>(), 95);
			}
		}
		for (int n = 0; n < names.size(); n++) {
			List<String> syllables = names.get(n);
			for (int start = 0; start < syllables.size(); start++) {
				ArrayList<PointPair> pairs = new ArrayList<PointPair>();
				if (matchSyllables(reg, 0, syllables, start, pairs)) {
					// Score is 80, less 5 per skipped leading syllable, less the index of the last
					// syllable used. Example: syllables "9264", "3264" and input "93" match '9'
					// then '3' from start 0, so the last listIndex is 1, the level is 2 and the
					// score is 79.
					return set(value, start == 0 ? 2 : 3, 1, n, pairs, 80 - start * 5 - pairs.get(pairs.size() - 1).listIndex);
				}
			}
		}
		for (int k = 0; k < phones.size(); k++) {
			int index = digits(phones.get(k).phoneNumber).indexOf(reg);
			if (index >= 0) {
				ArrayList<PointPair> pairs = new ArrayList<PointPair>();
				pairs.add(new PointPair(k, index));
				// A substring hit scores 50 minus its offset, never below 10; its one pair holds
				// the number index and the offset.
				return set(value, 1, 2, k, pairs, 50 - Math.min(index, 40));
			}
		}
		matchValue = value;
		return 0;
	}

	/** 从第 si 个字开始, 每个字匹配其拼音的开头若干个字母, 连续的字把输入全部匹配完 */
	private static boolean matchSyllables(String reg, int ri, List<String> syllables, int si, ArrayList<PointPair> pairs) {
		if (ri == reg.length()) {
			return true;
		}
		if (si >= syllables.size()) {
			return false;
		}
		String syllable = syllables.get(si);
		int max = Math.min(syllable.length(), reg.length() - ri);
		// Tries the longest prefix of this syllable first and backtracks to shorter ones; each
		// syllable from si on must add at least one character, so no syllable is skipped in the
		// middle of a match.
		for (int len = max; len >= 1; len--) {
			if (syllable.regionMatches(0, reg, ri, len)) {
				int size = pairs.size();
				for (int j = 0; j < len; j++) {
					pairs.add(new PointPair(si, j));
				}
				if (matchSyllables(reg, ri + len, syllables, si + 1, pairs)) {
					return true;
				}
				// Drops this attempt's positions before a shorter prefix is tried.
				while (pairs.size() > size) {
					pairs.remove(pairs.size() - 1);
				}
			}
		}
		return false;
	}

	private float set(MatchValue value, int level, int type, int index, ArrayList<PointPair> pairs, float score) {
		value.matchLevel = level;
		value.matchType = type;
		value.nameIndex = index;
		value.pairs = pairs;
		value.score = score;
		matchValue = value;
		return score;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Contact)) {
			return false;
		}
		Contact other = (Contact) o;
		// Equal contacts need the same id, number and name; hashCode uses only id and number,
		// which equal contacts share.
		return contactId == other.contactId && (phoneNum == null ? other.phoneNum == null : phoneNum.equals(other.phoneNum))
				&& (name == null ? other.name == null : name.equals(other.name));
	}

	@Override
	public int hashCode() {
		// The cast keeps only the low 32 bits of the id.
		return (int) contactId * 31 + (phoneNum == null ? 0 : phoneNum.hashCode());
	}

	public static class PhoneStruct {
		public String phoneNumber;
		public int type;

		public PhoneStruct(String phoneNumber, int type) {
			this.phoneNumber = phoneNumber;
			this.type = type;
		}
	}

	/** 一处匹配: 第 listIndex 个字(或号码)的第 strIndex 个字符 */
	public static class PointPair {
		public int listIndex;
		public int strIndex;

		public PointPair(int listIndex, int strIndex) {
			this.listIndex = listIndex;
			this.strIndex = strIndex;
		}
	}

	/** 名字的拼音: 每种读音组合的全拼(字间空格)、逐字拨号数字、首字母; indexer 为索引字母(非字母为 #) */
	public static class PinYinName {
		public List<String> fullNamesString = new ArrayList<String>();
		public List<ArrayList<String>> fullNameNumber = new ArrayList<ArrayList<String>>();
		public List<String> firstLetters = new ArrayList<String>();
		public String indexer = "#";

		public PinYinName() {
		}

		public PinYinName(String name) {
			if (name == null || name.length() == 0) {
				return;
			}
			for (String[] pinyins : PinYinHelper.getPinYinCombinations(name, MAX_NAME_VARIANTS)) {
				StringBuilder full = new StringBuilder();
				StringBuilder first = new StringBuilder();
				ArrayList<String> numbers = new ArrayList<String>();
				for (String p : pinyins) {
					// Empty pinyin entries are skipped, so syllable indexes in PointPair count
					// only non-empty entries.
					if (p.length() == 0) {
						continue;
					}
					if (full.length() > 0) {
						full.append(' ');
					}
					full.append(p);
					first.append(p.charAt(0));
					numbers.add(toT9(p));
				}
				fullNamesString.add(full.toString());
				firstLetters.add(first.toString());
				fullNameNumber.add(numbers);
			}
			// indexer comes from the first letter of the first combination: a letter gives its
			// capital, anything else gives "#".
			if (!firstLetters.isEmpty() && firstLetters.get(0).length() > 0) {
				char c = Character.toUpperCase(firstLetters.get(0).charAt(0));
				indexer = c >= 'A' && c <= 'Z' ? String.valueOf(c).toUpperCase(Locale.US) : "#";
			}
		}
	}

	public static class MatchValue {
		public float score;
		public int matchLevel;
		public int matchType;
		/**
		 * Stays -1 until a match sets it.
		 */
		public int nameIndex = -1;
		public ArrayList<PointPair> pairs = new ArrayList<PointPair>();
		public String reg = "";
	}
}
