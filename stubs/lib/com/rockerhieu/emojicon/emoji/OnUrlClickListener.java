// Stand-in for the emojicon fork's URL-click listener: told which link in an EmojiconTextView was tapped.
package com.rockerhieu.emojicon.emoji;

import android.view.View;

public interface OnUrlClickListener {
    void onUrlClick(View view, String url);
}
