/*
 * Tag descriptor for XmpDirectory; passes the directory to TagDescriptor.
 */
package app.metadata.xmp;

import metadata.TagDescriptor;

public class XmpDescriptor extends TagDescriptor<XmpDirectory> {

    public XmpDescriptor(XmpDirectory directory) {
        super(directory);
    }

}
