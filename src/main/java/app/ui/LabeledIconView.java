/*
 * Plain View carrying an icon, a label and a resource id in public fields, which this class
 * neither draws nor reads.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class LabeledIconView extends View {
    public Drawable icon;
    public CharSequence label;
    public int resourceId;

    public LabeledIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
