/*
 * Describes the GIF animation metadata group. The constructor hands G a descriptor bound to this
 * instance, and a shared static map names tag 1 "Iteration Count".
 */
package app.gif.metadata;

import com.drew.metadata.a;

import java.util.HashMap;

public class GifAnimationDirectory extends a
{

    public GifAnimationDirectory()
    {
    	G(new GifAnimationDescriptor(this));
    }

    @Override
    public HashMap<Integer, String> y() {
        return tagNames;
    }

    @Override
    public String o()
    {
        return "GIF Animation";
    }

    public static final HashMap<Integer, String> tagNames = new HashMap<Integer, String>();

    static
    {
        tagNames.put(1, "Iteration Count");
    }

}
