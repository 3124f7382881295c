package com.dallenia.fozhu.bluetooth;

import com.quanetor.common.utils.FileUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A firmware image of the bead device, read from the folder UpdateUtil downloads to
 * (FileUtil.getImgDir()). Not java.io.File: callers that need both name that one in full.
 * <p>
 * The bytes sent are the image followed by one check byte, the XOR of all image bytes, so that
 * the XOR over everything the device receives is 0. setFileBlockSize cuts them into blocks (one
 * SPOTA_PATCH_LEN each) and each block into chunks of CHUNK_SIZE bytes (one write each); the last
 * block and the last chunk of a block may be shorter.
 */
public class File {

    public static final int CHUNK_SIZE = 20;

    private final byte[] bytes;
    private int fileBlockSize;
    private byte[][][] blocks;

    private File(byte[] image) {
        bytes = Arrays.copyOf(image, image.length + 1);
        byte crc = 0;
        for (byte b : image) {
            crc ^= b;
        }
        bytes[image.length] = crc;
    }

    /**
     * The images present, by file name (name to absolute path).
     */
    public static Map<String, String> list() {
        Map<String, String> map = new HashMap<>();
        java.io.File[] files = new java.io.File(FileUtil.getImgDir()).listFiles();
        if (files != null) {
            for (java.io.File f : files) {
                if (f.isFile()) {
                    map.put(f.getName(), f.getAbsolutePath());
                }
            }
        }
        return map;
    }

    public static File getByFileName(String fileName) throws IOException {
        java.io.File f = new java.io.File(FileUtil.getImgDir(), fileName);
        InputStream in = new FileInputStream(f);
        try {
            byte[] image = new byte[(int) f.length()];
            int read = 0;
            while (read < image.length) {
                int n = in.read(image, read, image.length - read);
                if (n < 0) {
                    throw new IOException("short read: " + f);
                }
                read += n;
            }
            return new File(image);
        } finally {
            in.close();
        }
    }

    public void setFileBlockSize(int fileBlockSize) {
        this.fileBlockSize = fileBlockSize;
        int numberOfBlocks = (bytes.length + fileBlockSize - 1) / fileBlockSize;
        blocks = new byte[numberOfBlocks][][];
        for (int i = 0; i < numberOfBlocks; i++) {
            int start = i * fileBlockSize;
            int blockSize = Math.min(fileBlockSize, bytes.length - start);
            int chunks = (blockSize + CHUNK_SIZE - 1) / CHUNK_SIZE;
            blocks[i] = new byte[chunks][];
            for (int j = 0; j < chunks; j++) {
                int from = start + j * CHUNK_SIZE;
                blocks[i][j] = Arrays.copyOfRange(bytes, from, Math.min(from + CHUNK_SIZE, start + blockSize));
            }
        }
    }

    public int getNumberOfBlocks() {
        return blocks == null ? 0 : blocks.length;
    }

    public int getBlockSize(int index) {
        return Math.min(fileBlockSize, bytes.length - index * fileBlockSize);
    }

    public byte[][] getBlock(int index) {
        return blocks[index];
    }
}
