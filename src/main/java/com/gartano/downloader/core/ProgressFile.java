/*
 * Extends DownloadSize with a backing file. saveProgress opens the file lazily on its first call,
 * then on every call rewrites the first 16 bytes as totalSize followed by currentSize. The handle
 * stays open until close clears it, which lets a later save reopen the file.
 */
package com.gartano.downloader.core;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.download.DownloadSize;

public class ProgressFile extends DownloadSize implements Closeable {

    public File progressFile;
    public RandomAccessFile handle=null;

    public ProgressFile(File progressFile) throws FileNotFoundException {
        this.progressFile=progressFile;
    }

    @Override
    public void close() throws IOException {
        if(handle!=null){
            handle.close();
            handle=null;
        }
    }

    public void saveProgress() throws IOException {
        if(handle==null){
            handle=new RandomAccessFile(progressFile,"rw");
        }
        handle.seek(0);
        handle.writeLong(totalSize);
        handle.writeLong(currentSize);
    }

}
