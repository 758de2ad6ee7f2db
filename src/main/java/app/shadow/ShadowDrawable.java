/*
 * Wraps a content drawable and paints a rounded-rectangle drop shadow around it in the Material
 * FAB shadow colors. setShadowSize and bounds changes only mark the drawable dirty; the next draw
 * runs updateBounds, which insets the content by rawMaxShadowSize sideways and 1.5 times that
 * vertically, then buildShapes rebuilds one quarter-ring corner path and both gradients.
 * drawShadow stamps that corner and an edge strip once per side, rotated into place, and the
 * wrapped content is drawn on top afterwards. getPadding reports the same insets so a host view
 * can reserve room for the shadow.
 */
package app.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapperCompat;

public class ShadowDrawable extends DrawableWrapperCompat {

    /**
     * Used in the corner padding: (1 - COS_45) * r is how far the 45-degree point of a rounded
     * corner sits inside the square corner, about 2.34 for r = 8.
     */
    static final double COS_45 = Math.cos(Math.toRadians(45.0));

    /**
     * Drawable bounds minus the shadow margins; the wrapped drawable is placed here and every
     * shadow piece is positioned relative to its edges.
     */
    final RectF contentBounds;

    private float rotation;

    /**
     * Thickness of the shadow ring, 1.5 times the even-rounded shadow size.
     */
    float shadowOffset;

    float shadowSize;

    float maxShadowSize;

    float cornerRadius;

    /**
     * Created on the first buildShapes and reset afterwards, so repeated layouts reuse one Path.
     */
    Path path;

    float rawMaxShadowSize;

    /**
     * Starts true so the first draw lays out even if no bounds change was reported.
     */
    private boolean dirty = true;

    private final int startColor;

    private final int midColor;

    private final int endColor;

    final Paint edgePaint;

    private boolean addPaddingForCorners = true;

    private boolean shadowSizeClamped = false;

    final Paint cornerPaint;

    public ShadowDrawable(Context context, Drawable content, float radius,
                          float shadowSize, float maxShadowSize) {
        super(content);
        startColor = androidx.core.content.ContextCompat.getColor(context, com.google.android.material.R.color.design_fab_shadow_start_color);
        midColor = androidx.core.content.ContextCompat.getColor(context, com.google.android.material.R.color.design_fab_shadow_mid_color);
        endColor = androidx.core.content.ContextCompat.getColor(context, com.google.android.material.R.color.design_fab_shadow_end_color);

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);
        // The radius is rounded to whole pixels before any shape is built.
        this.cornerRadius = Math.round(radius);
        contentBounds = new RectF();
        // Copies the corner paint's flags and fill style, then turns anti-aliasing off for the
        // straight edge strips.
        edgePaint = new Paint(cornerPaint);
        edgePaint.setAntiAlias(false);
        // Called last because it validates the sizes and derives shadowOffset; if both sizes round
        // to 0 it returns early and the fields stay 0.
        setShadowSize(shadowSize, maxShadowSize);
    }

    /**
     * Casts the value to an even integer.
     */
    private static int roundToEven(float value) {
        int i = Math.round(value);
        // Odd results drop by one: 5.4 rounds to 5 and becomes 4, 6.6 rounds to 7 and becomes 6.
        return i % 2 == 1 ? i - 1 : i;
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // Alpha is applied to both shadow paints as well as the wrapped content.
        cornerPaint.setAlpha(alpha);
        edgePaint.setAlpha(alpha);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Does not call super, so the wrapped drawable is not given the full bounds; updateBounds
        // later gives it the inset ones.
        dirty = true;
    }

    private void updateBounds(Rect bounds) {
        // For bounds 0,0,100,100 and rawMaxShadowSize 4 the content becomes 4,6,96,94.
        final float verticalOffset = 1.5f * rawMaxShadowSize;
        contentBounds.set(bounds.left + rawMaxShadowSize, bounds.top + verticalOffset,
                bounds.right - rawMaxShadowSize, bounds.bottom - verticalOffset);
        // The int casts truncate, dropping any fractional part of the inset.
        getDrawable()
                .setBounds((int) contentBounds.left, (int) contentBounds.top,
                        (int) contentBounds.right, (int) contentBounds.bottom);
        buildShapes();
    }

    private void buildShapes() {
        final float cornerRadius = this.cornerRadius;
        // The path is built around the origin in the top-left quadrant: a quarter ring from radius
        // cornerRadius out to cornerRadius + shadowOffset.
        final RectF innerBounds = new RectF(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius);
        final RectF outerBounds = new RectF(innerBounds);
        // A negative inset grows the rectangle outward by the shadow thickness.
        outerBounds.inset(-shadowOffset, -shadowOffset);

        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }

        path.setFillType(Path.FillType.EVEN_ODD);
        // Starts on the inner circle at (-r, 0), steps out to the outer circle, sweeps the outer
        // arc up to the top, then the inner arc back, closing a quarter annulus.
        path.moveTo(-cornerRadius, 0);
        path.rLineTo(-shadowOffset, 0);
        // outer arc
        path.arcTo(outerBounds, 180f, 90f, false);
        // inner arc
        path.arcTo(innerBounds, 270f, -90f, false);
        path.close();

        // Equals cornerRadius + shadowOffset, for example 8 + 6 = 14.
        float outerRadius = -outerBounds.top;
        // RadialGradient needs a positive radius
        if (outerRadius > 0f) {
            // Everything inside the inner radius is transparent; with r = 8 and outer 14 the
            // colors run from 0.571 through a middle stop at 0.786 to 1.
            float startRatio = cornerRadius / outerRadius;
            cornerPaint.setShader(new RadialGradient(0, 0, outerRadius,
                    new int[]{
                            0, startColor, midColor, endColor
                    },
                    new float[]{0f, startRatio, startRatio + ((1f - startRatio) / 2f), 1f}
                    , Shader.TileMode.CLAMP));
        }

        // The strip gradient runs upward from y = -r to y = -(r + offset), matching the strips
        // drawn just outside each content edge.
        edgePaint.setShader(new LinearGradient(0, innerBounds.top, 0,
                outerBounds.top,
                new int[]{
                        startColor, midColor, endColor
                },
                new float[]{0f, .5f, 1f}, Shader.TileMode.CLAMP));
        edgePaint.setAntiAlias(false);
    }

    /**
     * Calculates padding in the horizontal direction based on cornerRadius and maxShadowSize,
     * adding the space taken by the rounded corners when requested.
     */
    public static float calcHorizontalPadding(float maxShadowSize, float cornerRadius,
                                              boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            // For maxShadowSize 4 and radius 8 this gives 4 + 2.34 = 6.34.
            return (float) (maxShadowSize + (1 - COS_45) * cornerRadius);
        } else {
            return maxShadowSize;
        }
    }

    /**
     * @see #calcHorizontalPadding(float, float, boolean)
     */
    public static float calcVerticalPadding(float maxShadowSize, float cornerRadius,
                                            boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            // Uses the same 1.5 factor as the vertical inset in updateBounds.
            return (float) (maxShadowSize * 1.5f + (1 - COS_45) * cornerRadius);
        } else {
            return maxShadowSize * 1.5f;
        }
    }

    @Override
    public int getOpacity() {
        // The shadow is partly transparent, so the drawable cannot report itself opaque.
        return PixelFormat.TRANSLUCENT;
    }

    private void drawShadow(Canvas canvas) {
        // Saved so the rotation below is undone after all four sides are drawn.
        final int rotateSide = canvas.save();
        canvas.rotate(rotation, contentBounds.centerX(), contentBounds.centerY());

        final float edgeShadowTop = -cornerRadius - shadowOffset;
        final float shadowOffsetHorizontal = shadowOffset;
        final float inset = cornerRadius;
        // Straight strips are drawn only when the side is longer than its two corners together.
        final boolean drawHorizontalEdges = contentBounds.width() - 2 * inset > 0;
        final boolean drawVerticalEdges = contentBounds.height() - 2 * inset > 0;
        // corner scales derived from the shadow size; the bottom scale leaves the corner unscaled
        float scaleLT = cornerRadius / (shadowSize - 0.5f * shadowSize + cornerRadius);
        float scaleRT = cornerRadius / (shadowSize - 0.25f * shadowSize + cornerRadius);
        float scaleRB = cornerRadius / (shadowSize - shadowSize * 1f + cornerRadius);

        // LT TO RT
        int saved;
        saved = canvas.save();
        // Moves the origin to the centre of the top-left corner arc; the two scales shrink the
        // corner shape on screen x and y separately.
        canvas.translate(contentBounds.left + cornerRadius, contentBounds.top + cornerRadius);
        canvas.scale(scaleLT, scaleRT);
        canvas.drawPath(path, cornerPaint);
        if (drawHorizontalEdges) {
            // Undoes the scale along the strip so it spans width - 2r real pixels, while its
            // thickness stays scaled.
            canvas.scale(1 / scaleLT, 1f);
            // The strip lies between y = -(r + offset) and -r, directly outside the top edge
            // between the two corners.
            canvas.drawRect(0, edgeShadowTop,
                    contentBounds.width() - 2 * inset, -cornerRadius,
                    edgePaint);
        }
        canvas.restoreToCount(saved);

        // BR to LB
        saved = canvas.save();
        canvas.translate(contentBounds.right - cornerRadius, contentBounds.bottom - cornerRadius);
        canvas.scale(scaleLT, scaleRB);
        // Rotating by 180 turns the top-left quarter ring into the bottom-right corner, and the
        // strip then runs leftward along the bottom edge.
        canvas.rotate(180f);
        canvas.drawPath(path, cornerPaint);
        if (drawHorizontalEdges) {
            canvas.scale(1 / scaleLT, 1f);
            // the bottom edge extends by the shadow offset
            float _shadowOffsetHorizontal = shadowOffsetHorizontal;

            // The bottom strip reaches to -r + offset, so it is 2 * offset thick instead of offset
            // like the other sides.
            canvas.drawRect(0, edgeShadowTop,
                    contentBounds.width() - 2 * inset, -cornerRadius + (_shadowOffsetHorizontal), edgePaint);
        }
        canvas.restoreToCount(saved);

        // LB TO LT
        saved = canvas.save();
        canvas.translate(contentBounds.left + cornerRadius, contentBounds.bottom - cornerRadius);
        canvas.scale(scaleLT, scaleRB);
        // Rotating by 270 points the quarter ring at the bottom-left corner, and the strip runs up
        // the left edge for height - 2r.
        canvas.rotate(270f);
        canvas.drawPath(path, cornerPaint);
        if (drawVerticalEdges) {
            // After the rotation, strip x lies along screen y, which was scaled by scaleRB, so
            // this undoes that scale.
            canvas.scale(1 / scaleRB, 1f);
            canvas.drawRect(0, edgeShadowTop,
                    contentBounds.height() - 2 * inset, -cornerRadius,
                    edgePaint);
        }
        canvas.restoreToCount(saved);

        // RT TO RB
        saved = canvas.save();
        canvas.translate(contentBounds.right - cornerRadius, contentBounds.top + cornerRadius);
        canvas.scale(scaleLT, scaleRT);
        canvas.rotate(90f);
        canvas.drawPath(path, cornerPaint);
        if (drawVerticalEdges) {
            // The right side was scaled by scaleRT on screen y, undone here for the same reason.
            canvas.scale(1 / scaleRT, 1f);
            canvas.drawRect(0, edgeShadowTop,
                    contentBounds.height() - 2 * inset, -cornerRadius,
                    edgePaint);
        }
        canvas.restoreToCount(saved);

        canvas.restoreToCount(rotateSide);
    }

    @Override
    public boolean getPadding(Rect padding) {
        // ceil keeps the padding at least as large as the fractional inset: maxShadowSize 4 and
        // radius 8 give 8.34, reported as 9 vertically, and 6.34, reported as 7 horizontally.
        int vOffset = (int) Math.ceil(
                calcVerticalPadding(rawMaxShadowSize, cornerRadius, addPaddingForCorners));
        int hOffset = (int) Math.ceil(
                calcHorizontalPadding(rawMaxShadowSize, cornerRadius, addPaddingForCorners));
        padding.set(hOffset, vOffset, hOffset, vOffset);
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // Bounds and shapes are rebuilt lazily at most once per bounds or size change.
        if (dirty) {
            updateBounds(getBounds());
            dirty = false;
        }
        // The shadow is painted before super.draw so the content lands on top of it.
        drawShadow(canvas);
        super.draw(canvas);
    }

    public float getShadowSize() {
        return shadowSize;
    }

    public void setAddPaddingForCorners(boolean addPaddingForCorners) {
        // Only getPadding reads this flag, so it affects the next padding query rather than the
        // drawn shadow.
        this.addPaddingForCorners = addPaddingForCorners;
        invalidateSelf();
    }

    public final void setRotation(float rotation) {
        // Skips the redraw when the angle is unchanged.
        if (this.rotation != rotation) {
            this.rotation = rotation;
            invalidateSelf();
        }
    }

    public void setHorizontalShadowSize(float shadowSize) {
        // Keeps the current maximum, so the new size is still clamped to it.
        setShadowSize(shadowSize, this.rawMaxShadowSize);
    }

    public void setShadowSize(float shadowSize, float maxShadowSize) {
        // Negative sizes are rejected before rounding.
        if (shadowSize < 0 || maxShadowSize < 0) {
            throw new IllegalArgumentException("invalid shadow size");
        }
        shadowSize = roundToEven(shadowSize);
        maxShadowSize = roundToEven(maxShadowSize);
        // For inputs 7 and 5 the even values are 6 and 4, so the shadow is clamped to 4.
        if (shadowSize > maxShadowSize) {
            shadowSize = maxShadowSize;
            if (!shadowSizeClamped) {
                shadowSizeClamped = true;
            }
        }
        // Compared after rounding, so inputs 5.2 and 4.6 both become 4 and cause no relayout.
        if (this.shadowSize == shadowSize && this.rawMaxShadowSize == maxShadowSize) {
            return;
        }
        this.shadowSize = shadowSize;
        this.rawMaxShadowSize = maxShadowSize;
        // The even rounding makes 1.5 times the size a whole number, for example 4 gives 6.
        this.shadowOffset = Math.round(shadowSize * 1.5f);
        this.maxShadowSize = maxShadowSize;
        // Marks the layout stale so the next draw recomputes bounds, path and gradients.
        dirty = true;
        invalidateSelf();
    }
}
