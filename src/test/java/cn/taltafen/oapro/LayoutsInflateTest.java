/*
 * Inflates every layout constant in R.layout, found by reflection over its fields, in a context
 * themed with AppTheme. Failures are collected rather than stopping at the first one. isMerge
 * reads a layout's root tag, so a <merge> layout is inflated into a FrameLayout parent and
 * attached to it; any other layout gets the parent only for its layout params. The test asserts
 * that some layout was found and that no layout failed, listing each failing name with its
 * innermost cause.
 */
package cn.taltafen.oapro;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every layout of the app inflates with the app theme.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        int count = 0;
        for (Field field : R.layout.class.getFields()) {
            count++;
            try {
                int id = field.getInt(null);
                // a <merge> layout only inflates into a parent
                inflater.inflate(id, new FrameLayout(context), isMerge(context, id));
            } catch (Throwable e) {
                // The innermost cause names the underlying error rather than the exceptions that
                // wrap it.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(field.getName() + ": " + cause);
            }
        }
        // Without this, an empty R.layout would pass with nothing checked.
        assertTrue(count > 0);
        assertTrue(failed.size() + " of " + count + " layouts fail:\n" + String.join("\n", failed), failed.isEmpty());
    }

    private static boolean isMerge(Context context, int id) throws Exception {
        XmlResourceParser parser = context.getResources().getLayout(id);
        try {
            int type;
            // Skips START_DOCUMENT and anything else before the root element; a document with no
            // element gives false.
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            }
            return type == XmlPullParser.START_TAG && "merge".equals(parser.getName());
        } finally {
            // Closes the parser on every path, including when next() throws.
            parser.close();
        }
    }
}
