// Stand-in for the emojicon library's EmojiconEditText: an EditText for text with emoji (shown with the system emoji font).
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {
    private boolean useSystemDefault;

    public EmojiconEditText(Context context) { super(context); }

    public EmojiconEditText(Context context, AttributeSet attrs) { super(context, attrs); }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setUseSystemDefault(boolean useSystemDefault) { this.useSystemDefault = useSystemDefault; }
}
