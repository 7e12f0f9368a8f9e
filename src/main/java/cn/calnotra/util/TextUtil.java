/*
 * Static string helpers: null and blank checks with defaults, version comparison, phone-number
 * grouping and masking, character-class tests, splitting that drops empty pieces, length checks
 * that weight Chinese characters, and small Android view helpers. The methods are independent of
 * each other, and the only shared mutable value is the numFormat formatter. Digit checks, digit
 * parsing and phone normalization are handed to RegexUtils and CommonUtil.
 */
package cn.calnotra.util;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

public class TextUtil {
	private static final String TAG = "TextHelper";
	/**
	 * The pattern keeps at most one fraction digit and drops a trailing zero, so 1536 bytes
	 * formats as 1.5 and 2048 bytes as 2.
	 */
	protected static DecimalFormat numFormat = new DecimalFormat("#.#");

	// Returns false only when the first differing segment of currentVersion is lower than that of minVersion.
	public static boolean compareVersion(String minVersion,String currentVersion){
		// A missing version on either side counts as compatible.
		if(currentVersion == null || minVersion == null) {
			return true;
		} else {
			// Only minVersion is lowercased and stripped of a leading "v." prefix; currentVersion
			// is split exactly as given.
			minVersion = minVersion.toLowerCase();
			if(minVersion.startsWith("v.")) {
				minVersion = minVersion.substring(2);
			}
			String[] minStrs = minVersion.split("\\.");
			String[] currentStrs = currentVersion.split("\\.");
			
			if(minStrs == null || currentStrs == null){
				return true;
			}
			// Only the shared prefix of segments is compared, so "1.2" against "1.2.5" finds no
			// difference and returns true.
			int length = 0;
			
			if(minStrs.length > currentStrs.length){
				length = currentStrs.length;
			}else{
				length = minStrs.length;
			}
			
			for(int i = 0; i < length; i ++) {
				String min = minStrs[i];
				String current = currentStrs[i];
				// Segments are compared as strings first, and only a differing pair is converted
				// through RegexUtils.getInt; that first difference decides the result.
				if(min != null && current != null && !min.equals(current)) {
					if (RegexUtils.getInt(current) < RegexUtils.getInt(min)) {
						return false;
					} else {
						return true;
					}
				}
			}
			return true;
		}
	}

	public static String fileerMsgText(String str) {
		String fileerMsg = "";
		if (isEmpty(str)) {
			return fileerMsg;
		} else {
			int num = str.indexOf("");
			if (num != -1) {
				fileerMsg = str.substring(0, num);
			}
		}
		return fileerMsg;
	}

	/**
	 * The literal text "null" is treated as missing here, while the two-argument overload
	 * substitutes ret for null or the empty string instead.
	 */
	public static String getFliteStr(String str) {
		return str == null || "null".equals(str) ? "" : str;
	}

	public static String getFliteStr(String str, String ret) {
		return str == null || str.equals("") ? ret : str;
	}

	public static String getFliteStrnull(String str) {
		return str == null ? "" : str;
	}
	
	
	public static String getFileLengthUnitKB(long filelength) {
		// Dividing by 1024.0 keeps the fraction, so 1536 gives "1.5KB" rather than a truncated
		// whole number.
		return numFormat.format(filelength / 1024.0) + "KB";
	}
	
	/**
	 * Encodes with oldCharset and decodes those bytes with newCharset; null input or an
	 * unsupported charset name gives an empty string.
	 */
	public static String changeCharset(String str, String oldCharset, String newCharset) {
		if (str != null) {
			try {
				byte[] bs = str.getBytes(oldCharset);
				return new String(bs, newCharset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	public static boolean isEmpty(String str) {
		// Whitespace-only text counts as empty here, whereas isNullEmpty accepts only null or zero
		// length.
		return str == null || str.trim().length() == 0;
	}
	
	public static boolean isNull(String str) {
		return str == null;
	}
	
	public static boolean isNullEmpty(String str) {
		return str == null || str.length() == 0;
	}
	
	public static boolean isContain(String displayName, String filter) {
		return (displayName != null && filter != null) ? displayName.contains(filter) : false;
	}

	public static String formatPhoneNumber(String phonenumber) {

		// Only input that RegexUtils.isNumbers accepts is regrouped, starting from
		// CommonUtil.initPhoneNumString's result; anything else comes back unchanged.
		if (phonenumber != null && !phonenumber.equals("") && RegexUtils.isNumbers(phonenumber)) {
			String initnumber = CommonUtil.initPhoneNumString(phonenumber);
			// A 12-character result gets one dash after the fourth character; an 11-character
			// result such as 12345678901 becomes 123-4567-8901, because the second insert at index
			// 8 counts the first dash.
			if (initnumber.length() == 12) {
				StringBuffer sb = new StringBuffer(initnumber);
				sb.insert(4, "-");
				phonenumber = sb.toString();
			} else if (initnumber.length() == 11) {
				StringBuffer sb = new StringBuffer(initnumber);
				sb.insert(3, "-");
				sb.insert(8, "-");
				phonenumber = sb.toString();
			} else {
				phonenumber = initnumber;
			}

		}

		return phonenumber;
	}
	
	public static String hidePhoneNumber(String phoneNumber){
		// Strings shorter than eight characters are returned as is.
		if (phoneNumber!=null&&phoneNumber.length()>=8) {
			int length=phoneNumber.length();
			if (length/3<length) {
				// The middle third is masked: for 11 characters k is 3 and j is 7, so four stars
				// replace positions 3 to 6 and 12345678901 becomes 123****8901.
				int k=length/3,j=length*2/3;
				if (j>length) {
					j=length;
				}
				try {
					StringBuilder phoneNumberStr=new StringBuilder();
					phoneNumberStr.append(phoneNumber.substring(0,k));
					for (int i = 0; i+k < j; i++) {
						phoneNumberStr.append("*");
					}
					phoneNumberStr.append(phoneNumber.substring(j, length));
					phoneNumber=phoneNumberStr.toString();
				} catch (Exception | Error e) {
				}
				
			}
		}
		return phoneNumber;
	}

	public static String formatDelteSpaceLeftAndRight(String regStr) {
		String newStr = "";
		// Null and empty input both give an empty string; otherwise leading and trailing
		// whitespace is removed.
		if (regStr != null && !regStr.equals("")) {
			newStr = regStr.trim();
		}
		return newStr;
	}
	
	public static boolean isChineseCharactor(char c) {
		// Accepts the range U+4E00 to U+9FA5 and the single code point U+3007.
		return (c >= 0x4e00 && c <= 0x9fa5) || c == 0x3007;
	}

	public static boolean isEnglishCharactor(char c) {
		// Accepts only the ASCII letters: 65 to 90 are A to Z, and 97 to 122 are a to z.
		return (c >= 65 && c <= 90) || (c >= 97 && c <= 122);
	}

	public static boolean isNumberCharactor(char c) {
		return (c >= '0' && c <= '9');
	}
	
	public static String[] splitIgnoringEmpty(String sourceString, String splitter) {
        // The splitter is a regular expression, and split already drops trailing empty strings.
        // This pass also removes leading and inner empties, so ",a,,b" split on "," gives [a, b].
        // A null sourceString throws.
        String orig[] = sourceString.split(splitter);
        int k = 0;
        int len = orig.length;
        int olen = len;
        for (int i = 0; i < orig.length; i++) {
            if ("".equals(orig[i])) {
                len--;
            }
        }
        // When nothing was removed, the array from split is returned without copying.
        if (len != olen) {
            String res[] = new String[len];
            k = 0;
            for (int i = 0; i < orig.length && k < len; i++) {
                if (!"".equals(orig[i])) {
                    res[k] = orig[i];
                    k++;
                }
            }
            orig = res;
        }
        return orig;
    } 
	
	public static void setShowSoftInputOnFocus(EditText mEditText,boolean show) {
	    try{
	        Class<EditText> cls = EditText.class;
	        Method setShowSoftInputOnFocus;
	        // The no-suggestions flag is added before the reflective lookup, so it stays set even
	        // if the lookup or the call fails and the exception is swallowed.
	        mEditText.setInputType(mEditText.getInputType()|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);    

	        setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
	        setShowSoftInputOnFocus.setAccessible(true);
	        setShowSoftInputOnFocus.invoke(mEditText,show);
	    } catch (Exception e) {

	    }
	} 
	
    public static boolean checkOrgAllName(String orgAllName) {
        boolean result = false;
        // The weighted length must lie between 2 and 50 inclusive, so a single Chinese character
        // (weight 2) passes while a single Latin letter fails.
        if (!isEmpty(orgAllName)
                && string_length(orgAllName) >= 2 && string_length(orgAllName) <= 50) {
            result = true;
        }
        return result;
    }
	
	// Chinese characters count as two.
	private static int string_length(String value) {
        int valueLength = 0;
        String chinese = "[\u4e00-\u9fa5]";
        for (int i = 0; i < value.length(); i++) {
            String character = value.substring(i, i + 1);
            // Each UTF-16 char is matched on its own, so "ab中" weighs 1 + 1 + 2 = 4.
            if (character.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

	  public static String getResourceStr(Context context,int resId){
	        String str="";
	        try{
	            // A null context, or a failed lookup such as an unknown resId, gives an empty
	            // string instead of an exception.
	            str=context==null?"":context.getResources().getString(resId);
	        }catch (Exception ex){
	        }
	        return str;
	    }
	  
	  public static String getCustomFormatNumber(String string) {
			String newString = "";
			if (string != null && !"".equals(string)) {
				char[] ch = string.toCharArray();
				for (int i = 0; i < string.length(); i++) {
					newString += ch[i];
					// A dash follows the characters at indices 2 and 6, so 12345678901 becomes
					// 123-4567-8901 and "1234" becomes "123-4". Null or empty input gives an empty
					// string.
					if (i == 2 || i == 6) {
						newString += "-";
					}
				}
			}
			return newString;
		}
	  
	  public static void setFileName(TextView filenameTv,String filename){
	        if(!TextUtils.isEmpty(filename)){
	            try{
	                // Names longer than 16 characters keep their first and last eight characters
	                // around an ellipsis, giving 19 characters. An empty or null name leaves the
	                // view untouched.
	                if(filename.length()>16){
	                    String head=filename.substring(0,8);
	                    String tail=filename.substring(filename.length()-8,filename.length());
	                    filename=head+"..."+tail;
	                }
	                filenameTv.setText(filename);
	            }catch (Exception ex){
	                ex.printStackTrace();
	            }
	        }
	    }
}
