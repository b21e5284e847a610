/*
 * Holds a TypedArray and forwards getColorStateList to it unchanged; this wrapper never recycles
 * the array.
 */
package app.dispatch;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;

/**
 * Wraps a TypedArray; its inline values are read through here.
 */
public final class ChildHelper {
    public final TypedArray wrapped;

    public ChildHelper(TypedArray typedArray) {
        this.wrapped = typedArray;
    }

    public ColorStateList getColorStateList(int index) {
        return wrapped.getColorStateList(index);
    }
}
