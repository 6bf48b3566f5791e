/*
 * A view that holds a list of sticker items, draws them in list order, and lets a single touch
 * select, move, scale-and-rotate or delete them. addSticker builds an image or text item on the
 * view's message queue and makes it the current sticker. onTouchEvent works in three steps.
 * ACTION_DOWN hit-tests from the top item down to pick a mode and the current sticker. ACTION_MOVE
 * applies that mode. ACTION_UP reports a tap. Selecting a sticker hides the previous current
 * sticker's controls and shows the new one's. getMixStickerBitmap renders every item, with the
 * current sticker's controls hidden, into a bitmap the size of the view.
 */
package com.brivaza.gifmaker.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import sticker.ImageStickerItem;
import sticker.StickerItem;
import sticker.TextStickerItem;
import model.StickerData;
import util.GeometryUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {

    /**
     * Values for mode. MODE_NONE is the idle state, restored on ACTION_UP or ACTION_CANCEL and
     * after a delete.
     */
    public static int MODE_NONE = 0;
    public static int MODE_DRAG = 1;
    public static int MODE_DELETE = 2;
    public static int MODE_ZOOM = 3;
    public static int MODE_FLIP = 5;

    /**
     * Drawing follows list order, so the last item appears on top; ACTION_DOWN scans from the end,
     * so the topmost item wins a touch.
     */
    public List<StickerItem> stickers = new ArrayList<>();

    /**
     * Scratch point reused by hitTest, so no object is allocated per touch.
     */
    public Point tmpPoint = new Point(0, 0);

    /**
     * The sticker that ACTION_MOVE drags or scales. It becomes null after any delete.
     */
    public StickerItem currentSticker;

    public int mode;
    /**
     * Position at ACTION_DOWN, compared on ACTION_UP to decide whether the gesture was a tap.
     */
    public float downX;
    public float downY;
    /**
     * Previous touch point, used for the drag delta and as the start point for scaleAndRotate.
     */
    public float lastX;
    public float lastY;

    /**
     * Set on ACTION_DOWN when the touched item was already showing controls. A following tap then
     * reports onStickerClicked again on ACTION_UP.
     */
    public boolean clickPending = false;

    public StickerListener listener;

    public StickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * onStickerClicked fires when a sticker is added, when a press lands inside an item's body,
     * and on a qualifying tap. onStickerSelected fires for a press on the rotate rect.
     * onStickerDeleted fires after a removal.
     */
    public interface StickerListener {
        void onStickerClicked(StickerItem item);
        void onStickerDeleted();
        void onStickerSelected(StickerItem item);
    }

    public void init(Context context) {

    }

    public void addSticker(StickerData data) {
        // Posted so that building the item and changing the list run on the UI thread, even when
        // addSticker is called from another thread.
        post(new Runnable() {
            @Override
            public void run() {
                StickerItem stickerItem;
                // Type 0 builds an image item; types 1 and 2 both build a text item.
                switch (data.getType()) {
                    case 0:
                        stickerItem = new ImageStickerItem(getContext(), StickerView.this);
                        break;
                    case 1:
                    case 2:
                        stickerItem = new TextStickerItem(getContext(), StickerView.this);
                        break;
                    default:
                        stickerItem = null;
                        break;
                }
                stickerItem.setData(data);
                // Only the previous current sticker's controls are hidden here.
                if (currentSticker != null) {
                    currentSticker.setShowControls(false);
                }

                // Appended last, so the new sticker draws on top and is hit-tested first.
                stickers.add(stickerItem);
                currentSticker = stickerItem;

                invalidate();
                if (listener != null && currentSticker != null) {
                    listener.onStickerClicked(currentSticker);
                }
            }
        });

    }


    /**
     * Returns true when the touch falls inside the item's rotated rectangle. The touch is rotated
     * about the bounds center by the negative of the item's rotation, so a point inside the drawn,
     * rotated sticker but outside its unrotated rectangle still counts. Coordinates are truncated
     * to int first; for example, 10.9 becomes 10.
     */
    public final boolean hitTest(StickerItem item, float x, float y) {
        tmpPoint.set((int) x, (int) y);

        // Rotate touch point to compare with an unrotated sticker rectangle
        GeometryUtils.rotatePoint(tmpPoint, item.getBounds().centerX(),
                item.getBounds().centerY(), -item.getRotation());

        // Limit area of the sticker
        RectF touchArea = item.getBounds();

        if (touchArea.contains(tmpPoint.x, tmpPoint.y)) {
            return true;
        }
        return false;
    }

    /**
     * Return a list of stickers
     */
    public List<StickerItem> getBank() {
        // Returns the live list, not a copy, so changes made by callers affect drawing and hit
        // testing.
        return stickers;
    }


    /**
     * Needs a laid-out view: Bitmap.createBitmap throws IllegalArgumentException when the width or
     * height is 0. The current sticker's controls are hidden before drawing so handles do not
     * appear in the output, and they stay hidden afterwards.
     */
    public Bitmap getMixStickerBitmap() {
        Bitmap resultBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        // Anti-aliasing and bitmap filtering smooth the edges of scaled and rotated stickers.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (currentSticker != null) {
            currentSticker.setShowControls(false);
        }
        for (StickerItem item : stickers) {
            item.draw(canvas);
        }
        canvas.save();
        return resultBitmap;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the same filter as getMixStickerBitmap, so the screen and the exported bitmap
        // render alike.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        for(StickerItem item: stickers) {
            item.draw(canvas);
        }
    }

    /**
     * When true, onTouchEvent returns false without changing any state, so the touch is not
     * consumed.
     */
    public boolean touchDisabled;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(touchDisabled) {
            return false;
        }

        // Starts from the superclass result; each branch that handles a sticker sets it to true.
        boolean bResult = super.onTouchEvent(event);
        int action = event.getAction();

        // limit to one pointer
        float x = event.getX();
        float y = event.getY();

        // ACTION_MASK strips the pointer index, so secondary-pointer actions match no case here; x
        // and y come from the first pointer only.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                mode = MODE_NONE;

                // A tap means moving less than 10 px on each axis. Down at (100,100) and up at
                // (108,95) counts as a tap; up at (112,100) does not. ACTION_CANCEL is checked the
                // same way.
                if (Math.abs(x - downX) < 10 && Math.abs(y - downY) < 10) {
                    if (clickPending && currentSticker != null) {
                        if (listener != null) {
                            listener.onStickerClicked(currentSticker);
                        }
                    }
                }

                break;

            case MotionEvent.ACTION_DOWN:
                //Check touched sticker

                downX = x;
                downY = y;

                int index = -1;

                // With nothing selected, no earlier tap state can carry over.
                if (currentSticker == null) {
                    clickPending = false;
                }

                // Scans from the topmost item down and stops at the first item whose rect or body
                // is hit.
                for(int i = stickers.size()-1; i>=0; --i) {
                    StickerItem item = stickers.get(i);
                    //Check delete control
                    if (item.getFlipHitRect().contains(x, y)) {
                        bResult = true;
                        mode = MODE_DELETE;
                        index = i;
                        break;
                    } else if (item.getScaleHitRect().contains(x, y) || item.getDeleteHitRect().contains(x, y)) { //Check zoom sticker
                        if (currentSticker != null) {
                            currentSticker.setShowControls(false);
                        }
                        currentSticker = item;
                        currentSticker.setShowControls(true);

                        bResult = true;
                        mode = MODE_ZOOM;

                        index = i;

                        lastX = x;
                        lastY = y;

                        break;
                    } else if (item.getRotateHitRect().contains(x, y)) {
                        if (currentSticker != null) {
                            currentSticker.setShowControls(false);
                        }
                        currentSticker = item;
                        currentSticker.setShowControls(true);

                        bResult = true;
                        index = i;

                        mode = MODE_FLIP;
                        if (listener != null && currentSticker != null) {
                            listener.onStickerSelected(currentSticker);
                        }

                        break;
                    } else if (hitTest(item, x, y)) { // Check touch inside sticker area
                        // clickPending becomes true only if both the current sticker and the
                        // touched item were showing controls, which means a second press on a
                        // sticker that is already selected.
                        if (currentSticker != null && currentSticker.isShowControls() && item.isShowControls()) {
                            clickPending = true;
                        } else {
                            clickPending = false;
                        }

                        if (currentSticker != null) {
                            currentSticker.setShowControls(false);
                        }
                        currentSticker = item;
                        currentSticker.setShowControls(true);

                        bResult = true;
                        lastX = x;
                        lastY = y;

                        index = i;

                        mode = MODE_DRAG;
                        if (listener != null && currentSticker != null) {
                            // Fires at press time; a tap can fire onStickerClicked again on
                            // ACTION_UP.
                            listener.onStickerClicked(currentSticker);
                        }

                        break;
                    }
                }

                // When no item matched and the superclass did not consume the event, the current
                // sticker's controls are hidden but it stays current.
                if (!bResult && currentSticker != null && mode == MODE_NONE) {
                    currentSticker.setShowControls(false);
                }
                if (index >= 0) {
                    // Deletion happens after the loop. The item is destroyed before removal, and
                    // currentSticker becomes null even if the deleted item was not the current
                    // one.
                    if (mode == MODE_DELETE) {
                        StickerItem item = stickers.get(index);
                        item.destroy();
                        stickers.remove(index);

                        mode = MODE_NONE;
                        currentSticker = null;

                        if (listener != null) {
                            listener.onStickerDeleted();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // A locked current sticker ignores moves, and the event returns only the
                // superclass result.
                if (currentSticker != null && currentSticker.isLocked()) {
                    Log.d("StickerView", "lock");
                    break;
                }
                if (mode == MODE_DRAG) {
                    bResult = true;
                    // The delta is measured from the previous point: last (50,50) and now (53,48)
                    // translate the sticker by (3,-2).
                    float dx = x - lastX;
                    float dy = y - lastY;

                    if (currentSticker != null) {
                        currentSticker.translate(dx, dy);
                    }
                    lastX = x;
                    lastY = y;

                } else if (mode == MODE_ZOOM) {
                    bResult = true;
                    if (currentSticker != null) {
                        // Passes the previous and current points; the item derives the scale and
                        // rotation itself.
                        currentSticker.scaleAndRotate(lastX, lastY, x, y);
                    }
                    lastX = x;
                    lastY = y;
                }
                // Every ACTION_MOVE that reaches here is consumed, even in MODE_NONE or MODE_FLIP.
                bResult = true;
                break;
        }
        // Redraws after every event, including ones that changed nothing.
        invalidate();
        return bResult;
    }

    public void setCurrentPosition(long position) {
        invalidate();
    }

    /**
     * Holds a single listener. Passing null turns callbacks off, since every callback site checks
     * for null.
     */
    public void setOnItemClick(StickerListener onItemClick) {
        this.listener = onItemClick;
    }
}
