package model;

/**
 * A text sticker (type 1).
 */
public class TextStickerData implements StickerData {
    public String text;

    public TextStickerData(String text) {
        this.text = text;
    }

    /**
     * Prepares the data before the item lays it out.
     */
    public void load() {
        // After load a null text is an empty string, so the layout always gets a string.
        if (text == null) {
            text = "";
        }
    }

    @Override
    public int getType() {
        return 1;
    }
}
