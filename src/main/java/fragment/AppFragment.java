package fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Base of the order and status screens. Each row of such a screen is a layout holding a label and
 * a value view; a row is shown only while its value view has text.
 */
public abstract class AppFragment extends Fragment {

    /**
     * Hides the row when the value view is missing or empty and shows it otherwise. A missing row
     * (an optional one the layout does not have) is left alone.
     */
    protected void updateLayoutVisibility(TextView value, LinearLayout layout) {
        if (layout == null) {
            return;
        }
        // A missing value view counts as empty, so the row is hidden instead of throwing.
        boolean empty = value == null || value.getText() == null || value.getText().length() == 0;
        // GONE rather than INVISIBLE, so a hidden row takes no space.
        layout.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
