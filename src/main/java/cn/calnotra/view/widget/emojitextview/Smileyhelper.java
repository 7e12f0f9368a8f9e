/*
 * Loads emoji definitions from two raw XML resources and converts message text between three
 * forms: bracketed tips such as [smile], markers of the form &<img>id<img>&, and image spans. The
 * field initializers parse the smiley list, group the entries that have a drawable by type, and
 * index all entries by id. The constructor then keeps the smileys that have a drawable, reads the
 * tips and builds the reverse tip-to-id map, and these later steps depend on that order.
 * convertSmileyText turns tips into markers; filterSmiley turns markers without a drawable back
 * into tips, before getSpannableString lays DynaImageSpans over the markers that remain. The
 * single instance is built when the class is first used, so SimbaApplication.mContext must already
 * be set.
 */
package cn.calnotra.view.widget.emojitextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Xml;
import android.widget.ImageView;

import cn.taltafen.oapro.R;
import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.Smiley;
import cn.calnotra.util.RegexUtils;
import cn.calnotra.util.ResourcesUtil;
import cn.calnotra.util.TextUtil;
import cn.calnotra.view.chatmsg.DynaImageSpan;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 表情资源处理类
 */
public class Smileyhelper {

    private static final String TAG = Smileyhelper.class.getName();

    /**
     * Created eagerly when the class is first used, so all XML parsing runs at that moment and
     * reads SimbaApplication.mContext; getInstance normally just returns this object.
     */
    private static Smileyhelper instance = new Smileyhelper();

    /**
     * Subset of smileyAllList whose name resolves to a resource id, filled by filterResource in
     * the constructor.
     */
    private List<Smiley> smileyList;

    /**
     * Smiley id to tip text, read from R.raw.smiley_tip; an id listed more than once keeps a tip
     * with a numeric suffix, as described in initSmileyTip.
     */
    private Map<Integer, String> smileyTipMap = new HashMap<>();
    private Map<String, Integer> smileyIdMap = new HashMap<>();// 表情tip和表情id的映射表

    /**
     * Type to the smileys that have a drawable. It is declared before smileyAllList because
     * initSmileyList fills it during field initialization, and fields initialize in textual order.
     */
    private Map<Integer, ArrayList<Smiley>> typeMap = new HashMap<>();
    /**
     * Every smiley element from R.raw.smiley, including those without a drawable; null if parsing
     * fails before the start-document event is handled.
     */
    private List<Smiley> smileyAllList = initSmileyList();// 全部表情
    /**
     * Must follow smileyAllList, since initSmileyMap reads it while fields are being initialized.
     */
    private Map<Integer, Smiley> smileyMap = initSmileyMap();

    /**
     * Runs after all field initializers above; initSmileyTip must come before initSmileyIdMap,
     * which inverts the tip map that initSmileyTip fills.
     */
    private Smileyhelper() {
        filterResource();
        initSmileyTip();
        initSmileyIdMap();
    }


    private void filterResource() {
        smileyList = new ArrayList<>();

        for (Smiley smiley : smileyAllList) {
            // A name that does not resolve gives 0, and that smiley is left out of smileyList.
            int resId = ResourcesUtil.getResIdByName(SimbaApplication.mContext, smiley.getName());
            if (resId != 0) {
                smileyList.add(smiley);
            }
        }
    }

    /**
     * Builds the tip-to-id reverse map for parsed ids that have a tip; if two ids share a tip, the
     * id later in smileyAllList wins. convertSmileyText relies on this map to recognise [tip]
     * text.
     */
    private void initSmileyIdMap() {
        for (Smiley smiley : smileyAllList) {
            if (smileyTipMap.containsKey(smiley.getId())) {
                smileyIdMap.put(smileyTipMap.get(smiley.getId()), smiley.getId());
            }
        }
    }

    /**
     * Returns -1 when the tip is unknown.
     */
    public int getSmileyId(String tip) {
        if (smileyIdMap.containsKey(tip)) {
            return smileyIdMap.get(tip);
        }
        return -1;
    }

    public Smiley getSmiley(int sid) {
        if (smileyMap != null && smileyMap.containsKey(sid)) {
            return smileyMap.get(sid);
        }
        return null;
    }

    public static Smileyhelper getInstance() {
        if (instance == null) {
            instance = new Smileyhelper();
        }
        return instance;
    }

    /**
     * 设置表情图片
     *
     * @param ctx
     * @param imgView 表情显示到imgView上
     * @param name    表情资源名
     */
    public void setSmiley(Context ctx, ImageView imgView, String name) {
        int resId = ResourcesUtil.getResIdByName(ctx, name);
        Bitmap bm = BitmapFactory.decodeResource(ctx.getResources(), resId);
        // When decoding yields no bitmap, the view keeps its current image.
        if (bm != null) {
            imgView.setImageBitmap(bm);
        }
    }

    /**
     * 获得所有表情数据
     *
     * @return
     */
    public List<Smiley> initSmileyList() {
        // Pull-parses R.raw.smiley: the id and name of each smiley element become a Smiley, which
        // is added to the returned list at its end tag. Entries whose name resolves to a resource
        // are also classified by distributionType and appended to typeMap under their type. On a
        // parse or I/O error, the entries collected so far are returned.
        InputStream is = SimbaApplication.mContext.getResources().openRawResource(R.raw.smiley);

        Smiley emo = null;
        List<Smiley> smileys = null;

        XmlPullParser parse = Xml.newPullParser();
        try {
            parse.setInput(is, "UTF-8");
            int event = parse.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        smileys = new ArrayList<Smiley>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (parse.getName().equalsIgnoreCase("smiley")) {
                            emo = new Smiley();
                            int id = RegexUtils.getInt(parse.getAttributeValue(null, "id"));
                            String name = parse.getAttributeValue(null, "name");
                            emo.setId(id);
                            emo.setName(name);
                            // Only entries with a drawable are grouped by type; the rest still
                            // reach the returned list at the end tag.
                            if (ResourcesUtil.getResIdByName(SimbaApplication.mContext, emo.getName()) != 0) {
                                emo.distributionType();
                                int type = emo.type;

                                ArrayList<Smiley> listTemp;
                                if (!typeMap.containsKey(type)) {
                                    listTemp = new ArrayList<Smiley>();
                                } else {
                                    listTemp = typeMap.get(type);
                                }
                                if (listTemp != null) {
                                    listTemp.add(emo);
                                }
                                typeMap.put(type, listTemp);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // emo is non-null only between a smiley start tag and its end tag, so
                        // other end tags add nothing; clearing it prevents a second add.
                        if (emo != null && parse.getName().equalsIgnoreCase("smiley")) {
                            if (smileys != null)
                                smileys.add(emo);
                            emo = null;
                        }
                        break;
                }
                event = parse.next();
            }
            return smileys;
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return smileys;
    }


    /**
     * 初始化表情tip映射
     */
    public void initSmileyTip() {
        // Reads the id and tip attributes of each smiley element and stores them at the next end
        // tag of any element. A repeated id overwrites its entry with the tip plus a counter
        // shared by all repeats: if id 3 appears with tip a and then with tip b, the map holds 3
        // to b1, and the next repeat of any id gets the suffix 2.
        InputStream is = SimbaApplication.mContext.getResources().openRawResource(R.raw.smiley_tip);

        int id = 0;
        String tip = null;

        XmlPullParser parse = Xml.newPullParser();
        try {
            parse.setInput(is, "UTF-8");
            int event = parse.getEventType();
            int i = 0;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (parse.getName().equalsIgnoreCase("smiley")) {
                            id = RegexUtils.getInt(parse.getAttributeValue(null, "id"));
                            tip = parse.getAttributeValue(null, "tip");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Elements without a tip are skipped here, as are later end tags once the
                        // tip has been stored, because tip is reset to null below.
                        if (TextUtil.isEmpty(tip)) {
                            break;
                        }
                        if (!smileyTipMap.containsKey(id)) {
                            smileyTipMap.put(id, tip);
                        } else {
                            smileyTipMap.put(id, tip + (++i));
                        }
                        tip = null;
                        break;
                }
                event = parse.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获得表情tip
     */
    public String getTip(int id) {
        // Returns an empty string for unknown ids, which the filter methods treat as no tip.
        if (smileyTipMap != null && smileyTipMap.containsKey(id)) {
            return smileyTipMap.get(id);
        }
        return "";
    }

    /**
     * 将文本中的表情转换为图片显示
     *
     * @return
     */
    public SpannableString getSpannableString(String sendText) {
        // Bracketed tips become markers first, then each marker becomes an image at two thirds of
        // its intrinsic size.
        return getSpannableString(convertSmileyText(sendText), 2, 3);
    }

    /**
     * 转换表情并将匹配s的内容标为红色
     *
     * @param oldText
     * @param s
     * @return
     */
    public SpannableString getHtmlSpannableString(String oldText, String s) {
        SpannableString text = getSpannableString(convertSmileyText(oldText), 2, 3);

        // s is compiled as a regular expression, so its metacharacters act as pattern syntax;
        // matching runs over the span text, which still holds the marker characters beneath the
        // images.
        Pattern pattern = Pattern.compile(s);

        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int startIndex = matcher.start();
            int endIndex = matcher.end();
            text.setSpan(new ForegroundColorSpan(Color.RED), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * 根据字符串显示对应图片
     *
     * @param messageBody
     * @return
     */
    public SpannableString getSpannableString(String messageBody, int m, int n) {
        // Markers are first normalised by filterSmiley. Each &<img>id<img>& marker stays in the
        // text and is covered by one image span over its full length, so the characters remain for
        // copying and searching.
        int curStartIndex = 0;// 当前整个字符串的起始位置

        StringBuffer buffer = new StringBuffer(filterSmiley(messageBody));
        SpannableString sp = new SpannableString(buffer);

        // Opening and closing markers are searched independently from the scan position; the loop
        // stops once either is missing or the close comes first.
        int findStart = buffer.indexOf("&<img>", curStartIndex);// 查找开始位置
        int endIndex = buffer.indexOf("<img>&", curStartIndex);

        while (findStart != -1 && endIndex != -1 && findStart < endIndex) {
            String smileyIdStr = buffer.substring(findStart + "&<img>".length(), endIndex);
            if (RegexUtils.isNumeric(smileyIdStr)) {
                int smileyId = Integer.parseInt(smileyIdStr);
                Smiley smiley = smileyMap.get(smileyId);
                if (smiley != null) {
                    int smileyRid = ResourcesUtil.getResIdByName(SimbaApplication.mContext, smileyMap.get(smileyId).getName());
                    Drawable drawable = SimbaApplication.mContext.getResources().getDrawable(smileyRid);
                    // The size is scaled by m/n in integer arithmetic: a 48 by 48 drawable with
                    // m=2 and n=3 is drawn at 32 by 32.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * m / n,
                            drawable.getIntrinsicHeight() * m / n);

                    DynaImageSpan span = new DynaImageSpan(drawable);
                    sp.setSpan(span, findStart, endIndex + "<img>&".length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Scanning resumes right after the closing marker.
                    curStartIndex = endIndex + "<img>&".length();

                } else {//否则显示默认表情
                    // An id that is not in smileyMap falls back to emoji_0, drawn over the marker
                    // in the same way.
                    Drawable drawable = SimbaApplication.mContext.getResources().getDrawable(R.drawable.emoji_0);

                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * m / n,
                            drawable.getIntrinsicHeight() * m / n);

                    DynaImageSpan span = new DynaImageSpan(drawable);
                    sp.setSpan(span, findStart, endIndex + "<img>&".length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    curStartIndex = endIndex + "<img>&".length();
                }
            } else {
                //不显示图片
                curStartIndex = findStart + "<img>&".length();
            }
            // For non-numeric content the scan resumed just after the opening marker (both markers
            // are six characters long), so a later marker inside that content can still match.
            findStart = buffer.indexOf("&<img>", curStartIndex);
            endIndex = buffer.indexOf("<img>&", curStartIndex);
        }
        return sp;
    }

    /**
     * 输入端转换为显示端
     */
    public String filterSmiley(String src) {
        // Rebuilds the text by copying the text between markers unchanged. A marker for a known
        // smiley with a drawable is kept, and one without a drawable becomes [tip]. An unknown id
        // becomes [tip] if a tip exists and is dropped otherwise. Example: with id 7 known, tip
        // smile and no drawable, hi&<img>7<img>&! becomes hi[smile]!. Null or empty input yields
        // an empty string.
        String result;
        if (TextUtil.isEmpty(src)) {
            result = "";
        } else {
            int curStartIndex = 0;// 当前整个字符串的起始位置
            StringBuilder buffer = new StringBuilder(src);
            StringBuilder tempBuilder = new StringBuilder();

            int findStart = buffer.indexOf("&<img>", curStartIndex);// 查找开始位置
            int endIndex = buffer.indexOf("<img>&", curStartIndex);

            while (findStart != -1 && endIndex != -1 && findStart < endIndex) {
                String smileyIdStr = buffer.substring(findStart + "&<img>".length(), endIndex);
                if (RegexUtils.isNumeric(smileyIdStr)) {
                    int smileyId = Integer.parseInt(smileyIdStr);
                    Smiley smiley = smileyMap.get(smileyId);
                    if (smiley != null) {
                        if (curStartIndex != findStart) {
                            tempBuilder.append(buffer.substring(curStartIndex, findStart));
                        }

                        int resourceId = ResourcesUtil.getResIdByName(SimbaApplication.mContext, smileyMap.get(smileyId).getName());
                        if (resourceId != 0) {
                            tempBuilder.append("&<img>" + smileyIdStr + "<img>&");
                        } else {
                            tempBuilder.append("[" + getTip(smiley.getId()) + "]");
                        }
                    } else {
                        if (curStartIndex != findStart) {
                            tempBuilder.append(buffer.substring(curStartIndex, findStart));
                        }
                        String str = getTip(smileyId);
                        if (!TextUtil.isEmpty(str)) {
                            tempBuilder.append("[" + getTip(smileyId) + "]");
                        }
                    }
                    curStartIndex = endIndex + "<img>&".length();
                } else {
                    if (curStartIndex != findStart) {
                        tempBuilder.append(buffer.substring(curStartIndex, findStart));
                    }
                    // Non-numeric content keeps its opening marker as text, and the scan resumes
                    // just after it.
                    tempBuilder.append("&<img>");
                    curStartIndex = findStart + "<img>&".length();
                }
                findStart = buffer.indexOf("&<img>", curStartIndex);
                endIndex = buffer.indexOf("<img>&", curStartIndex);
            }

            // The text after the last handled marker is appended here; when no marker matched,
            // that is the whole input.
            if (curStartIndex != buffer.length()) {
                tempBuilder.append(buffer.substring(curStartIndex, buffer.length()));
            }
            result = tempBuilder.toString();
        }
        return result;
    }

    /**
     * 过滤&<img>内容
     */
    public String filterSmileyText(String src) {
        // Uses the same scan as filterSmiley, but every numeric marker becomes plain text. A known
        // smiley always yields [tip], which is [] when it has no tip, and an unknown id yields
        // [tip] or nothing. Unlike filterSmiley, it has no branch for empty input.
        int curStartIndex = 0;// 当前整个字符串的起始位置
        StringBuilder buffer = new StringBuilder(src);
        StringBuilder tempBuilder = new StringBuilder();

        int findStart = buffer.indexOf("&<img>", curStartIndex);// 查找开始位置
        int endIndex = buffer.indexOf("<img>&", curStartIndex);

        while (findStart != -1 && endIndex != -1 && findStart < endIndex) {
            String smileyIdStr = buffer.substring(findStart + "&<img>".length(), endIndex);
            if (RegexUtils.isNumeric(smileyIdStr)) {
                int smileyId = Integer.parseInt(smileyIdStr);
                Smiley smiley = smileyMap.get(smileyId);
                if (smiley != null) {
                    if (curStartIndex != findStart) {
                        tempBuilder.append(buffer.substring(curStartIndex, findStart));
                    }
                    tempBuilder.append("[" + getTip(smiley.getId()) + "]");
                } else {
                    if (curStartIndex != findStart) {
                        tempBuilder.append(buffer.substring(curStartIndex, findStart));
                    }
                    String str = getTip(smileyId);
                    if (!TextUtil.isEmpty(str)) {
                        tempBuilder.append("[" + getTip(smileyId) + "]");
                    }
                }

                curStartIndex = endIndex + "<img>&".length();
            } else {
                if (curStartIndex != findStart) {
                    tempBuilder.append(buffer.substring(curStartIndex, findStart));
                }
                tempBuilder.append("&<img>");
                curStartIndex = findStart + "<img>&".length();
            }
            findStart = buffer.indexOf("&<img>", curStartIndex);
            endIndex = buffer.indexOf("<img>&", curStartIndex);
        }

        if (curStartIndex != buffer.length()) {
            tempBuilder.append(buffer.substring(curStartIndex, buffer.length()));
        }
        return tempBuilder.toString();
    }


    /**
     * 显示端转换为输入端
     */
    public String convertSmileyText(String src) {
        try {
            // Reverses the tip form: with tip smile mapped to id 5, a[smile]b becomes
            // a&<img>5<img>&b. Bracket text that is not a known tip keeps its [, and scanning
            // resumes after it, so in [[smile] the inner pair is still converted. Null input
            // yields an empty string, and any exception returns the input unchanged, since src is
            // replaced only at the end.
            if (src == null) {
                src = "";
            } else {
                int curStartIndex = 0;// 当前整个字符串的起始位置
                int findStart = 0;// 查找开始位置
                int endIndex = 0;// 最后找到的结束位置
                int findStart2 = 0;
                int endIndex2 = 0;
                StringBuilder buffer = new StringBuilder(src);
                StringBuilder tempBuilder = new StringBuilder();
                findStart = buffer.indexOf("[", curStartIndex);
                endIndex = buffer.indexOf("]", curStartIndex);
                findStart2 = findStart;
                endIndex2 = endIndex;

                while (findStart2 != -1 && endIndex2 != -1 && findStart2 < endIndex2) {
                    String smileyTipStr = buffer.substring(findStart2 + "[".length(), endIndex2);
                    if (smileyIdMap.containsKey(smileyTipStr)) {
                        int smileyId = smileyIdMap.get(smileyTipStr);
                        Smiley smiley = smileyMap.get(smileyId);
                        if (smiley != null) {
                            if (curStartIndex != findStart2) {
                                tempBuilder.append(buffer.substring(curStartIndex, findStart2));
                            }
                            // A repeated id is matched through its suffixed tip, such as [b1],
                            // because that is the text stored in the tip map.
                            tempBuilder.append("&<img>" + smileyId + "<img>&");
                        } else {
                            if (curStartIndex != findStart2) {
                                tempBuilder.append(buffer.substring(curStartIndex, findStart2));
                            }
                            String str = getTip(smileyId);
                            if (!TextUtil.isEmpty(str)) {
                                tempBuilder.append("[" + getTip(smileyId) + "]");
                            }
                        }

                        curStartIndex = endIndex2 + "]".length();

                        findStart2 = buffer.indexOf("[", curStartIndex);
                        endIndex2 = buffer.indexOf("]", curStartIndex);

                    } else {
                        if (curStartIndex != findStart2) {
                            tempBuilder.append(buffer.substring(curStartIndex, findStart2));
                        }
                        tempBuilder.append("[");
                        curStartIndex = findStart2 + "[".length();

                        findStart2 = buffer.indexOf("[", curStartIndex);
                        endIndex2 = buffer.indexOf("]", curStartIndex);
                    }

                    // endIndex holds the last "]" found.
                    if (endIndex2 != -1) {
                        endIndex = endIndex2;
                    }
                }

                // The text after the scan position is copied; with no bracket pair, that is the
                // whole input.
                if (curStartIndex < buffer.length()) {
                    tempBuilder.append(buffer.substring(curStartIndex, buffer.length()));
                }

                src = tempBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return src;
    }

    /**
     * 获得map里存储的表情资源
     */
    public Map<Integer, Smiley> initSmileyMap() {
        // Indexes every parsed smiley by id, including those without a drawable. A null or empty
        // smileyAllList gives an empty map, and a repeated id keeps the last entry.
        Map<Integer, Smiley> map = new HashMap<>();
        if (null != smileyAllList && smileyAllList.size() != 0) {
            for (Smiley emotion : smileyAllList) {
                map.put(emotion.getId(), emotion);
            }
        }
        return map;
    }

    public Map<Integer, Smiley> getSmileyMap() {
        // Returns the live map, so changes made by callers affect every later lookup and
        // conversion.
        return smileyMap;
    }

    public List<Smiley> getSmileyListByType(int type) {
        // Returns the internal list for the type, or null when no smiley of that type resolved to
        // a drawable.
        if (typeMap.containsKey(type)) {
            return typeMap.get(type);
        }
        return null;
    }

}
