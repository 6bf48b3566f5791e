/*
 * Tag descriptor for MetadataDirectory that only passes the directory to TagDescriptor.
 */
package app.metadata.descriptor;

import metadata.TagDescriptor;

public class DirectoryDescriptor extends TagDescriptor<MetadataDirectory> {
    public DirectoryDescriptor(MetadataDirectory directory) {
        super(directory);
    }
}
