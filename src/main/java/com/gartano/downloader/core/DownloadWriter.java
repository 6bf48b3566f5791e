/*
 * Copies an HTTP body into the temp file starting at the saved offset, one buffer per
 * transferChunk call. It updates the ProgressFile after every write so an interrupted download can
 * resume, and closing releases the input, the file and the progress handle.
 */
package com.gartano.downloader.core;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import app.image.IoUtils;

public class DownloadWriter implements Closeable {

    public final InputStream input;
    public final RandomAccessFile output;
    public byte[] buffer=new byte[8192];
    public final ProgressFile progress;

    public DownloadWriter(InputStream input, File outFile, ProgressFile progress) throws IOException {
        this.input = input;
        this.progress = progress;
        output=new RandomAccessFile(outFile,"rw");
        try {
            // Pre-sizes the file to totalSize unless it is 0 or Long.MAX_VALUE; prepareRange
            // compares this length with the record.
            if(progress.totalSize!= 0&&progress.totalSize!= Long.MAX_VALUE){
                output.setLength(progress.totalSize);
            }
            //定位到已下载的位置
            output.seek(progress.currentSize);
        } catch (IOException e) {
            // The caller still owns the input; only the file opened here is closed.
            IoUtils.close(output);
            throw e;
        }
    }

    /**
     * Reads up to 8192 bytes, writes them at the current position and saves progress. It returns
     * the count, or -1 at end of stream without writing anything.
     */
    public int transferChunk() throws IOException {
        //read
        int count = input.read(buffer);
        if(count!=-1){
            //write
            output.write(buffer,0,count);
            //update progress
            progress.currentSize+=count;
            progress.saveProgress();
        }

        return count;
    }


    @Override
    public void close() throws IOException {
        IoUtils.close(input);
        IoUtils.close(output);
        IoUtils.close(progress);
    }
}
