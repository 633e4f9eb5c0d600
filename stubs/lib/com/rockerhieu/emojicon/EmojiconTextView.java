// Stand-in for the emojicon fork's EmojiconTextView: a TextView that reports taps on links (URL spans or plain web addresses) and each layout pass to listeners.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.MotionEvent;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.OnUrlClickListener;

import java.util.regex.Matcher;

public class EmojiconTextView extends TextView {

    public interface OnLayoutListener {
        void onLayout(EmojiconTextView view);
    }

    private OnUrlClickListener onUrlClickListener;
    private OnLayoutListener onLayoutListener;

    public EmojiconTextView(Context context) { super(context); }

    public EmojiconTextView(Context context, AttributeSet attrs) { super(context, attrs); }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setOnUrlClickListener(OnUrlClickListener listener) { onUrlClickListener = listener; }

    public void setOnLayoutListener(OnLayoutListener listener) { onLayoutListener = listener; }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (onLayoutListener != null) onLayoutListener.onLayout(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Layout layout = getLayout();
        if (onUrlClickListener != null && layout != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN)) {
            int line = layout.getLineForVertical((int) event.getY() - getTotalPaddingTop() + getScrollY());
            int offset = layout.getOffsetForHorizontal(line, event.getX() - getTotalPaddingLeft() + getScrollX());
            String url = urlAt(offset);
            if (url != null) {
                if (event.getAction() == MotionEvent.ACTION_UP) onUrlClickListener.onUrlClick(this, url);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private String urlAt(int offset) {
        CharSequence text = getText();
        if (text instanceof Spanned) {
            URLSpan[] spans = ((Spanned) text).getSpans(offset, offset, URLSpan.class);
            if (spans.length > 0) return spans[0].getURL();
        }
        Matcher m = Patterns.WEB_URL.matcher(text);
        while (m.find()) if (m.start() <= offset && offset < m.end()) return m.group();
        return null;
    }
}
