/*
 * Tag descriptor bound to a GifImageDirectory that adds nothing to its base.
 */
package app.gif.metadata;

import metadata.TagDescriptor;

public class GifImageDescriptor extends TagDescriptor<GifImageDirectory> {

    public GifImageDescriptor(GifImageDirectory dir) {
        super(dir);
    }

}
