/*
 * Reads metadata from a stream into a fresh MetadataHolder by passing both to b_2's b, with the
 * stream wrapped in f.
 */
package app.gif.parse;

import com.drew.lang.f;
import com.drew.metadata.bmp.b_2;

import java.io.InputStream;

import metadata.MetadataHolder;

public class GifMetadataReader
{
    public static MetadataHolder readMetadata(InputStream stream) {
        MetadataHolder metadata = new MetadataHolder();
        (new b_2()).b(new f(stream), metadata);
        return metadata;
    }
}
