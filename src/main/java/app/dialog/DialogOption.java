/*
 * A mutable set of dialog window settings. dimAmount and dimValue are two names for one field, and
 * dimEnable only gates what getDimAmount returns.
 */
package app.dialog;

import android.graphics.drawable.Drawable;

/**
 * Window settings for LifecycleDialog; a null field leaves the window default. Values can be set
 * as properties, through the setters, or with the chained methods of the same name.
 */
public class DialogOption {
    private Drawable background;
    /**
     * Number lets these fields hold an Integer or a Float, and null when unset.
     */
    private Number width;
    private Number height;
    private Number gravity;
    /**
     * Read through getDimAmount, which hides it while dimEnable is false, or through getDimValue,
     * which never does.
     */
    private Number dimAmount;
    private boolean dimEnable = true;
    /**
     * Both cancel flags start true, so the dialog closes on back and on an outside touch unless
     * they are turned off.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Number getWidth() {
        return width;
    }

    public void setWidth(Number width) {
        this.width = width;
    }

    public Number getHeight() {
        return height;
    }

    public void setHeight(Number height) {
        this.height = height;
    }

    public Number getGravity() {
        return gravity;
    }

    public void setGravity(Number gravity) {
        this.gravity = gravity;
    }

    /**
     * Null while dimming is switched off.
     */
    public Number getDimAmount() {
        // The stored value is kept, e.g. with dimAmount 0.5 and dimEnable false this returns null.
        // Setting dimEnable true again returns 0.5.
        return dimEnable ? dimAmount : null;
    }

    public void setDimAmount(Number dimAmount) {
        this.dimAmount = dimAmount;
    }

    public boolean getDimEnable() {
        return dimEnable;
    }

    public void setDimEnable(boolean dimEnable) {
        this.dimEnable = dimEnable;
    }

    public Number getDimValue() {
        return dimAmount;
    }

    public void setDimValue(Number dimValue) {
        // Writes the same field as setDimAmount.
        this.dimAmount = dimValue;
    }

    public boolean getCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean getCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Chained forms exist for width, height, gravity, both cancel flags and dimAmount. Background
     * and dimEnable are set only through their setters.
     */
    public DialogOption width(Number width) {
        setWidth(width);
        return this;
    }

    public DialogOption height(Number height) {
        setHeight(height);
        return this;
    }

    public DialogOption gravity(Number gravity) {
        setGravity(gravity);
        return this;
    }

    public DialogOption cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public DialogOption canceledOnTouchOutside(boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public DialogOption dimAmount(Number dimAmount) {
        setDimAmount(dimAmount);
        // Stores the amount but does not switch dimming on, so it still reads null while dimEnable
        // is false.
        return this;
    }
}
