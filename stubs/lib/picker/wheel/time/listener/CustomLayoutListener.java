// Stand-in for the picker library's CustomLayoutListener: given the picker's inflated custom layout, to wire its buttons.
package picker.wheel.time.listener;

import android.view.View;

public interface CustomLayoutListener {
    void customLayout(View v);
}
