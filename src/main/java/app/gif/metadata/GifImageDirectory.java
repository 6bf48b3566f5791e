/*
 * Describes the GIF image metadata group, where tag ids 1 to 8 name the position, size,
 * interlacing and local colour table properties in a static map.
 */
package app.gif.metadata;

import com.drew.metadata.a;

import java.util.HashMap;

public class GifImageDirectory extends a
{

    public GifImageDirectory()
    {
    	G(new GifImageDescriptor(this));
    }

    @Override
    public HashMap<Integer, String> y() {
        return tagNames;
    }

    @Override
    public String o()
    {
        return "GIF Image";
    }

    /**
     * One map is shared by every instance, and y() returns it directly.
     */
    public static final HashMap<Integer, String> tagNames = new HashMap<Integer, String>();

    static
    {
        tagNames.put(1, "Left");
        tagNames.put(2, "Top");
        tagNames.put(3, "Width");
        tagNames.put(4, "Height");
        tagNames.put(5, "Has Local Colour Table");
        tagNames.put(6, "Is Interlaced");
        tagNames.put(7, "Is Local Colour Table Sorted");
        tagNames.put(8, "Local Colour Table Bits Per Pixel");
    }
}
