// Stand-in for the emojicon library's EmojiconGridFragment: only its click listener, which EmojiconsFragment's grid calls on the host activity.
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment {
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
