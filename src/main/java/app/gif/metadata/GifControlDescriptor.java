/*
 * Tag descriptor for the library's own GifControlDirectory, not a directory class from this
 * package.
 */
package app.gif.metadata;

import com.drew.metadata.gif.GifControlDirectory;

import metadata.TagDescriptor;

public class GifControlDescriptor extends TagDescriptor<GifControlDirectory> {

    public GifControlDescriptor(GifControlDirectory dir)
    {
        super(dir);
    }

}
