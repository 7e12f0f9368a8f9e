/*
 * Highlights the first place a search keyword occurs in a text by setting a TextSpan over those
 * characters of a SpannableStringBuilder. getHighlightSpannable escapes the keyword with
 * getFilterKey and tries a case-insensitive match on the text itself. If that fails, it calls
 * matchPinYin with the full pinyin of each character, then with the first-letter pinyin.
 * matchPinYin joins the per-character pinyin strings, records where each one starts and ends, and
 * maps a match in the joined string back to character indexes in the original text.
 */
package cn.calnotra.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import cn.calnotra.view.widget.emojitextview.TextSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightTextHelper
{

    /**
     * 根据传进来的字符串和关键词，返回高亮后的结果
     * 
     * @param content
     * @param keyword
     * @return
     */
    public static SpannableStringBuilder getHighlightSpannable(
            String content, String keyword)
    {
        // Stays null when content or keyword is empty, so callers get null rather than an
        // unhighlighted copy.
        SpannableStringBuilder span = null;
        if (!TextUtil.isEmpty(content) && !TextUtil.isEmpty(keyword))
        {
            // Escaping first makes the keyword match literally, so "a.b" becomes "a\.b" and no
            // longer matches "axb".
            keyword = getFilterKey(keyword);

            span = new SpannableStringBuilder(content);

            Pattern keywordPattern = Pattern.compile("" + keyword + "",
                    Pattern.CASE_INSENSITIVE);
            Matcher matcher = keywordPattern.matcher(span);
            try
            {
                boolean isFind = false;
                // The loop breaks after the first match, so only the earliest occurrence is
                // highlighted.
                while (matcher.find())
                {
                    isFind = true;
                    String tempKey = matcher.group();
                    if (tempKey == null)
                        continue;
                    int start = matcher.start();
                    int end = matcher.end();
                    TextSpan colorSpan = new TextSpan(tempKey);
                    // 在匹配到的位置高亮
                    span.setSpan(colorSpan, start, end,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                }

                // The pinyin fallbacks run only when the text itself has no match, and the
                // first-letter pass runs only if the full-pinyin pass also failed.
                if (!isFind)
                {
                    String[] pinyins = PinYinHelper.getPinYinArray(content);
                    isFind = matchPinYin(span, pinyins, content, keyword);
                }

                if (!isFind)
                {
                    String[] pinyins = PinYinHelper
                            .getFirstPinYinArray(content);
                    matchPinYin(span, pinyins, content, keyword);
                }

            }
            catch (Exception e)
            {
                // A failure during matching or pinyin lookup is only logged, and span is still
                // returned with whatever highlight was already set.
                e.printStackTrace();
            }
        }
        return span;
    }

    /**
     * Returns true once the pattern matches anywhere in the joined pinyin, even if that match
     * could not be mapped to a span; at most one span is set.
     */
    private static boolean matchPinYin(SpannableStringBuilder span,
            String[] pinyins, String content, String keyword)
    {
        boolean isFind = false;
        if (pinyins != null)
        {
            Pattern pattern = Pattern.compile("" + keyword + "",
                    Pattern.CASE_INSENSITIVE);
            StringBuilder sb = new StringBuilder();
            int[] pinyinEnds = new int[pinyins.length];
            int[] pinyinStarts = new int[pinyins.length];
            int i = 0;
            int start = 0;
            for (String string : pinyins)
            {
                sb.append(string);
                pinyinStarts[i] = start;
                // For pinyins ["zhang","san"] this gives starts [0,5] and ends [5,8], so each
                // character's pinyin occupies the range [start, end) of the joined string.
                start = pinyinStarts[i] + string.length();
                pinyinEnds[i] = start;
                i++;
            }
            Matcher matcher = pattern.matcher(sb);
            String key;
            while (matcher.find())
            {
                if (!isFind)
                    if (isFind)
                        isFind = false;
                    else
                        isFind = true;
                key = matcher.group();
                int sStart = matcher.start();
                int sEnd = matcher.end();

                int textStart = 0;
                int textEnd = 1;
                boolean flagStart = false;
                boolean flagEnd = false;
                // textStart is the first character whose pinyin contains the match start, and
                // textEnd is one past the first character whose pinyin ends at or after the match
                // end. Searching "ngs" in "zhangsan" gives sStart 3 and sEnd 6, so textStart is 0
                // and textEnd is 2, and both characters are highlighted.
                for (int j = 0; j < pinyinStarts.length; j++)
                {
                    if (!flagStart
                            && (pinyinStarts[j] <= sStart && pinyinEnds[j] > sStart))
                    {
                        textStart = j;
                        flagStart = true;
                    }
                    if (!flagEnd && pinyinEnds[j] >= sEnd)
                    {
                        textEnd = j + 1;
                        flagEnd = true;
                    }
                }
                // Keeps setSpan from receiving an end index past the original text.
                if (textEnd > content.length())
                    continue;
                // Both bounds must have been found; otherwise the next match is tried.
                if (textStart < textEnd && flagStart && flagEnd)
                {
                    TextSpan colorSpan = new TextSpan(key);
                    // 在匹配到的位置高亮
                    span.setSpan(colorSpan, textStart, textEnd,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
        return isFind;
    }

    /**
     * 格式化搜索关键词，使能用于进行正则匹配
     * 
     * @param keyword
     * @return
     */
    public static String getFilterKey(String keyword)
    {
        // A null keyword yields this empty string.
        String filter = "";

        if (keyword != null)
        {
            // The backslash is doubled first so that the backslashes added by the later
            // replacements are not doubled again.
            filter = keyword.replace("\\", "\\\\").replace("$", "\\$")
                    .replace("(", "\\(").replace(")", "\\)")
                    .replace(".", "\\.").replace("*", "\\*").replace("+", "\\+")
                    .replace("-", "\\-").replace("[", "\\[").replace("]", "\\]")
                    .replace("{", "\\{").replace("}", "\\}").replace("?", "\\?")
                    .replace("|", "\\|").replace("^", "\\^");
        }

        return filter;
    }

}
