/*
 * Writes a fixed five-byte block into a file at byte offset 13, built from the low 16 bits of an
 * int. writeValueToFile gets the block from buildHeader and overwrites those bytes in place,
 * leaving the rest of the file as it was.
 */
package com.brivaza.idphoto.utils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 写出文件头数据区的工具类
 */
public class FileHeaderWriter {

    /**
     * 将值写入文件头中
     */
    public static void writeValueToFile(String filePath, int value) throws IOException {
        byte[] header = buildHeader(value);
        // Mode rw creates the file when it is absent, and writing past the current end extends it.
        RandomAccessFile randomAccessFile = new RandomAccessFile(filePath, "rw");
        try {
            //跳到偏移量13处写入文件头
            randomAccessFile.seek(13);
            //写出5个字节
            randomAccessFile.write(header);
        } finally {
            //关闭资源
            randomAccessFile.close();
        }
    }

    /**
     * 构建文件数据头：首字节为1，其后两次写入value的高低字节
     */
    public static byte[] buildHeader(int value) {
        byte[] headerContent = new byte[5];
        headerContent[0] = 1;
        // Only bits 8-15 and 0-7 survive the byte casts: 0x1234 gives {1, 0x12, 0x34, 0x12, 0x34},
        // and 0x12345 gives 0x23, 0x45 because bit 16 and up are dropped.
        headerContent[1] = (byte) (value >> 8);
        headerContent[2] = (byte) (value & 0xFF);
        headerContent[3] = (byte) (value >> 8);
        headerContent[4] = (byte) (value & 0xFF);
        return headerContent;
    }
}
