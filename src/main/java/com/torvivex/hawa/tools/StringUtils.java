/*
 * String helpers for decoding, emptiness checks, a rough byte-width count used to cap EditText
 * input, joining tag lists and restyling links without underlines.
 */
package com.torvivex.hawa.tools;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;

public class StringUtils {

    public static final String EMPTY = "";

    /**
     * Decodes as UTF-8 and, when LogUtils is enabled, logs the text at info level.
     */
    public static String bytesToString(byte[] data) throws UnsupportedEncodingException {
        String s = new String(data, "UTF-8");
        LogUtils.logInfo(s + "  : response");
        return s;
    }

    /**
     * Counts chars that change when narrowed to byte and widened back. For example, 'a' (97)
     * survives, while 'é' (233) becomes byte -23 and then char 65513, so it is counted.
     */
    public static int countWideChars(String s) {
        char[] chars = s.toCharArray();
        int counter = 0;
        for (int i = 0; i < chars.length; i++) {
            if ((char) (byte) chars[i] != chars[i]) {
                counter++;
            }
        }
        return counter;
    }

    public static InputStream toInputStream(String string) {
        byte[] bytes = null;
        try {
            bytes = string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new ByteArrayInputStream(bytes);
    }

    /**
     * Also treats the literal four-letter text null as empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || EMPTY.equals(s) || "null".equals(s);
    }

    /**
     * Replaces any filters already on the field. The override does not call LengthFilter's own
     * filter, so the only limit is the byte-width check. That check adds the whole current text to
     * the whole insertion and drops the insertion entirely when the sum exceeds maxLength.
     */
    public static void limitInputLength(final Context context, EditText editText, final int maxLength, final String toastMsg) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter (CharSequence source, int start, int end, Spanned dest, int dstart, int dend){
                if (byteLength(dest.toString()) + byteLength(source.toString()) > maxLength) {
                    SafeToast.makeSafeToast(context,
                            toastMsg, 0).show();
                    source = "";
                }
                return source;
            }
        }});
    }

    /**
     * Counts one per char plus one more for each char that countWideChars flags. For example,
     * "ab中" gives 3 + 1 = 4.
     */
    public static int byteLength(String s) {
        if (s == null || EMPTY.equals(s)) {
            return 0;
        }

        return s.length() + countWideChars(s);
    }

    /**
     * Sorts the given list in place before joining, so the caller's list order changes. For
     * example, ["b","a"] becomes "a,b", and an empty list gives an empty string.
     */
    public static String listToString(List<String> tags) {
        Collections.sort(tags);
        StringBuffer sb = new StringBuffer();
        if (tags.size() > 0) {
            for (String str : tags) {
                sb.append(str).append(",");
            }
            // Drops the trailing comma after the last item.
            sb.deleteCharAt(sb.length()-1);
        }
        return sb.toString();
    }

    /**
     * Rebuilds the text as a SpannableString and swaps each URLSpan for one with the same URL and
     * range that draws without an underline.
     */
    public static void styleLinks(TextView textView){
        Spannable spans = new SpannableString(textView.getText());
        for (URLSpan span: spans.getSpans(0, spans.length(), URLSpan.class)){
            int start = spans.getSpanStart(span);
            int end = spans.getSpanEnd(span);
            spans.removeSpan(span);
            // use a custom span here
            spans.setSpan(new URLSpanNoUnderline(span.getURL()),
                    start,
                    end,
                    0);
        }
        textView.setText(spans);
    }

    private static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            super.updateDrawState(tp);
            tp.setUnderlineText(false);
        }
    }
}
