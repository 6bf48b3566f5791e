/*
 * Describes the GIF comment metadata group and names tag 1 "Comment" in a shared static map.
 */
package app.gif.metadata;

import com.drew.metadata.a;

import java.util.HashMap;

import metadata.StringValue;

public class GifCommentDirectory extends a
{
    public GifCommentDirectory(StringValue comment)
    {
    	G(new GifCommentDescriptor(this));
        // Tag id 1 here matches the single "Comment" entry in tagNames.
        V(1, comment);
    }

    @Override
    public HashMap<Integer, String> y()
    {
        return tagNames;
    }

    @Override
    public String o()
    {
        return "GIF Comment";
    }

    public static final HashMap<Integer, String> tagNames = new HashMap<Integer, String>();

    static
    {
        tagNames.put(1, "Comment");
    }

}
