// Stand-in for uCrop's crop fragment (com.yalantis.ucrop, not served for AndroidX): only the gesture
// constants that UCrop.Options.setAllowedGestures is given.
package com.yalantis.ucrop;

/**
 * Unlike uCrop's UCropFragment, this class is not a Fragment.
 */
public class UCropFragment {
    public static final int NONE = 0;
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;
}
