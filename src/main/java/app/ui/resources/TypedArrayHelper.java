/*
 * Reads color state lists and drawables from styled attributes. Attributes that reference a
 * resource are loaded through AppCompatResources, which also handles formats the platform loader
 * may not support on older versions. Everything else falls back to the TypedArray's own lookup.
 */
package app.ui.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public class TypedArrayHelper {
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            // An id of 0 means the attribute holds an inline value rather than a reference, so it
            // goes straight to the fallback.
            if (resourceId != 0) {
                ColorStateList c = AppCompatResources.getColorStateList(context, resourceId);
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
            // Same order as for colors: try the compat loader for a referenced resource, and fall
            // back if it yields null or no reference exists.
            if (resourceId != 0) {
                Drawable d = AppCompatResources.getDrawable(context, resourceId);
                if (d != null) {
                    return d;
                }
            }
        }
        return typedArray.getDrawable(index);
    }
}
