package callback;

/**
 * Told the rotation (degrees) and scale of a sticker whenever its geometry changes.
 */
public interface StickerCallback {
    /**
     * scale is a factor where 1 is natural size; ClothScaleFragment shows it as percent.
     */
    void call(float rotation, float scale);
}
