package model;

/**
 * Data of one sticker; the type picks the item StickerView builds: 0 image, 1 and 2 text.
 */
public interface StickerData {
    /**
     * Each implementation returns a fixed constant; TextStickerData returns 1.
     */
    int getType();
}
