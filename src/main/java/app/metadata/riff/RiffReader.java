/*
 * Reads RIFF data from a stream, passing a new MetadataHolder to MetadataRiffHandler and returning
 * that holder.
 */
package app.metadata.riff;

import com.drew.imaging.riff.RiffProcessingException;
import com.drew.lang.f;

import java.io.IOException;
import java.io.InputStream;

import metadata.MetadataHolder;

import handler.MetadataRiffHandler;

public class RiffReader {

    public static MetadataHolder read(InputStream is) throws IOException, RiffProcessingException {
        MetadataHolder holder = new MetadataHolder();
        new com.drew.imaging.riff.a().b(new f(is), new MetadataRiffHandler(holder));
        return holder;
    }
    
}
