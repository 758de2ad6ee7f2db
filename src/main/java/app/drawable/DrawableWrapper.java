package app.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.TintAwareDrawable;
import androidx.core.graphics.drawable.WrappedDrawable;

/**
 * An extension of Drawable that manages another 'wrapped' drawable by proxying
 * calls appropriately.
 * <p/>
 * <p>Can be extended to create custom drawables that add new features. See
 * {@link WrappedDrawable} for more information.</p>
 */
class DrawableWrapper extends Drawable implements Drawable.Callback, TintAwareDrawable,
        WrappedDrawable {
    /**
     * Used when no tint mode has been set.
     */
    static final PorterDuff.Mode
            defaultTintMode = PorterDuff.Mode.SRC_IN;
    Drawable wrappedDrawable;
    WrapperState wrapperState;
    private int tintColor;
    private android.graphics.PorterDuff.Mode tintMode;
    private boolean colorFilterApplied;
    private boolean mutated;

    /**
     * Creates a new wrapper around the given drawable. The given drawable is
     * known as the 'wrapped drawable'.
     *
     * @param drawable The wrapped drawable.
     */
    DrawableWrapper(Drawable drawable) {
        // wrapperState is still null here, so the copy starts with defaults. It must exist before
        // setWrappedDrawable, which records the drawable's constant state into it.
        wrapperState = createWrapperState();
        setWrappedDrawable(drawable);
    }

    /**
     * Internal constructor used when creating a drawable from a
     * {@link WrapperState}.
     *
     * @param wrapper The wrapper state.
     * @param res     The resources object that will be used to fetch the
     *                wrapped drawable.
     */
    DrawableWrapper(WrapperState wrapper, Resources res) {
        this.wrapperState = wrapper;
        inflateWrappedDrawable(res);
    }

    /**
     * Inflates the wrapped drawable from the wrapper state using the given
     * Resources. This method is used by the constructor
     * {@link #DrawableWrapper(WrapperState, android.content.res.Resources)}.
     *
     * @param res Resources to use when inflating the wrapped drawable.
     */
    private void inflateWrappedDrawable(Resources res) {
        // With no saved drawable state, wrappedDrawable stays null.
        if (wrapperState != null && wrapperState.drawableState != null) {
            setWrappedDrawable(wrapperState.drawableState.newDrawable(res));
        }
    }

    /**
     * Updates the tinting of this drawable if it has any.
     *
     * @return True if tint has changed.
     */
    private boolean updateTint(int[] state) {
        // When a subclass disables tinting, any existing filter is left as it is.
        if (!isCompatTintEnabled()) {
            return false;
        }

        final ColorStateList tintList = wrapperState.tintList;
        final android.graphics.PorterDuff.Mode tintMode = wrapperState.tintMode;

        if (tintList != null && tintMode != null) {
            // Falls back to the list's default color when no entry matches the state.
            final int color = tintList.getColorForState(state, tintList.getDefaultColor());
            // Reapplies the filter only when the color or mode changed, or the filter was cleared.
            // Returning true tells setState callers that a redraw is needed.
            if (!colorFilterApplied || color != tintColor || tintMode != this.tintMode) {
                setColorFilter(color, tintMode);
                tintColor = color;
                this.tintMode = tintMode;
                colorFilterApplied = true;
                return true;
            }
        } else {
            // Resetting the flag makes the next valid tint apply even if its color equals the old
            // one.
            colorFilterApplied = false;
            clearColorFilter();
        }

        return false;
    }

    /**
     * Returns the wrapped drawable.
     *
     * @return The wrapped drawable.
     */
    @Override
    public final Drawable getWrappedDrawable() {
        return wrappedDrawable;
    }

    /**
     * Sets the wrapped drawable.
     *
     * @param wrappedDrawable The wrapped drawable.
     */
    @Override
    public final void setWrappedDrawable(Drawable wrappedDrawable) {
        // Detaches the old drawable so it no longer invalidates or schedules through this wrapper.
        if (this.wrappedDrawable != null) {
            this.wrappedDrawable.setCallback(null);
        }

        this.wrappedDrawable = wrappedDrawable;

        if (wrappedDrawable != null) {
            // The callback is set first so invalidations from the calls below reach this wrapper.
            // setState also runs updateTint.
            wrappedDrawable.setCallback(this);

            // Force wrapped drawable to take the current state and level for this Drawable
            setVisible(wrappedDrawable.isVisible(), true);
            setState(wrappedDrawable.getState());
            setLevel(wrappedDrawable.getLevel());
            setBounds(wrappedDrawable.getBounds());

            if (wrapperState != null) {
                // Recorded so that getConstantState can hand out a state able to recreate this
                // wrapper.
                wrapperState.drawableState = wrappedDrawable.getConstantState();
            }
        }

        invalidateSelf();
    }

    /**
     * Subclasses may override this method to tell whether Compat tinting
     * is enabled for this drawable. By default Compat tinting is enabled.
     *
     * @return true if Compat tinting is enabled for this drawable.
     */
    protected boolean isCompatTintEnabled() {
        return true;
    }

    /**
     * Returns a copy of the internal state used to create this Drawable.
     */
    WrapperState createWrapperState() {
        // Copies the current state, tint settings included. After mutate, this wrapper stops
        // sharing them with other instances.
        return new WrapperStateCopy(wrapperState, null);
    }

    @Override
    public void draw(Canvas canvas) {
        wrappedDrawable.draw(canvas);
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations()
                | (wrapperState != null ? wrapperState.getChangingConfigurations() : 0)
                | wrappedDrawable.getChangingConfigurations();
    }

    @Override
    public Drawable.ConstantState getConstantState() {
        if (wrapperState != null && wrapperState.hasConstantState()) {
            // Refreshes the stored configuration bits before sharing the state. Null is returned
            // when the wrapped drawable has no constant state.
            wrapperState.changingConfigurations = getChangingConfigurations();
            return wrapperState;
        }
        return null;
    }

    @Override
    public Drawable getCurrent() {
        return wrappedDrawable.getCurrent();
    }

    @Override
    public int getIntrinsicHeight() {
        return wrappedDrawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return wrappedDrawable.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        return wrappedDrawable.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        return wrappedDrawable.getMinimumWidth();
    }

    @Override
    public int getOpacity() {
        return wrappedDrawable.getOpacity();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return wrappedDrawable.getPadding(padding);
    }

    @Override
    public int[] getState() {
        return wrappedDrawable.getState();
    }

    @Override
    public Region getTransparentRegion() {
        return wrappedDrawable.getTransparentRegion();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public boolean isAutoMirrored() {
        return wrappedDrawable.isAutoMirrored();
    }

    @Override
    public boolean isStateful() {
        // Stateful also when only the tint list varies by state, so that setState keeps reaching
        // updateTint.
        final ColorStateList tintList = isCompatTintEnabled() && wrapperState != null
                ? wrapperState.tintList
                : null;
        return (tintList != null && tintList.isStateful()) || wrappedDrawable.isStateful();
    }

    @Override
    public void jumpToCurrentState() {
        wrappedDrawable.jumpToCurrentState();
    }

    @Override
    public Drawable mutate() {
        // super.mutate() returns this. The flag makes repeated calls do nothing.
        if (!mutated && super.mutate() == this) {
            wrapperState = createWrapperState();
            if (wrappedDrawable != null) {
                wrappedDrawable.mutate();
            }

            if (wrapperState != null) {
                // Read again after mutating, because the wrapped drawable may now hold a new
                // constant state.
                wrapperState.drawableState = wrappedDrawable != null ? wrappedDrawable
                        .getConstantState() : null;
            }
            mutated = true;
        }
        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setBounds(bounds);
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        return wrappedDrawable.setLevel(level);
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(int alpha) {
        wrappedDrawable.setAlpha(alpha);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        wrappedDrawable.setAutoMirrored(mirrored);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        wrappedDrawable.setChangingConfigurations(configs);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        wrappedDrawable.setColorFilter(cf);
    }

    @Override
    public void setDither(boolean dither) {
        wrappedDrawable.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        wrappedDrawable.setFilterBitmap(filter);
    }

    @Override
    public boolean setState(int[] stateSet) {
        boolean changed = wrappedDrawable.setState(stateSet);
        // The wrapped drawable gets the state first, then the tint is evaluated for the same state
        // set. A change in either one reports true.
        return updateTint(stateSet) || changed;
    }

    @Override
    public void setTint(int tintColor) {
        // A single color becomes a list giving that color for every state.
        setTintList(ColorStateList.valueOf(tintColor));
    }

    @Override
    public void setTintList(ColorStateList tint) {
        // Tint settings live in wrapperState, which is shared with drawables from the same
        // constant state until mutate.
        wrapperState.tintList = tint;
        updateTint(getState());
    }

    @Override
    public void setTintMode(android.graphics.PorterDuff.Mode tintMode) {
        wrapperState.tintMode = tintMode;
        updateTint(getState());
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || wrappedDrawable.setVisible(visible, restart);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    /**
     * Constant state of the wrapper: holds the wrapped drawable's constant
     * state together with the tint settings.
     */
    protected abstract static class WrapperState extends Drawable.ConstantState {
        Drawable.ConstantState drawableState;
        int changingConfigurations;
        ColorStateList tintList = null;
        /**
         * Defaults: no tint list, and the mode SRC_IN.
         */
        android.graphics.PorterDuff.Mode tintMode = defaultTintMode;

        WrapperState(WrapperState orig, Resources res) {
            // References are copied, so the tint list object is shared with orig.
            if (orig != null) {
                changingConfigurations = orig.changingConfigurations;
                drawableState = orig.drawableState;

                tintList = orig.tintList;
                tintMode = orig.tintMode;
            }
        }

        boolean hasConstantState() {
            return drawableState != null;
        }

        @Override
        public int getChangingConfigurations() {
            return changingConfigurations
                    | (drawableState != null ? drawableState.getChangingConfigurations() : 0);
        }

        @Override
        public Drawable newDrawable() {
            return newDrawable(null);
        }

        @Override
        public abstract Drawable newDrawable(Resources res);
    }

    private static class WrapperStateCopy extends WrapperState {
        WrapperStateCopy(WrapperState wrapper, Resources resources) {
            super(wrapper, resources);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            // The new wrapper inflates its wrapped drawable from drawableState using res.
            return new DrawableWrapper(this, res);
        }

    }

}
