package app.ui.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import compat.CompatResources;

public class TypedArrayHelper {
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList c = CompatResources.getColorStateList(context, resourceId);
                if (c != null) {
                    return c;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    public static Drawable getDrawable(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable d = CompatResources.getDrawable(context, resourceId);
                if (d != null) {
                    return d;
                }
            }
        }
        return typedArray.getDrawable(index);
    }
}
