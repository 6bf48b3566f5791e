/*
 * Tag descriptor bound to a GifSubDirectory that adds no behaviour of its own.
 */
package app.gif.metadata;

import metadata.TagDescriptor;

public class GifSubDirectoryDescriptor extends TagDescriptor<GifSubDirectory> {

    public GifSubDirectoryDescriptor(GifSubDirectory dir)
    {
        super(dir);
    }

}
