/*
 * Tag descriptor bound to a GifCommentDirectory that adds nothing to its base.
 */
package app.gif.metadata;

import metadata.TagDescriptor;

public class GifCommentDescriptor extends TagDescriptor<GifCommentDirectory> {
    public GifCommentDescriptor(GifCommentDirectory dir) {
        super(dir);
    }
}
