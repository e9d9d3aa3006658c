/*
 * Static file helpers for text and byte I/O under one process-wide ReentrantReadWriteLock.
 * writeString and writeStream take the write lock, and every read, whether through readBytes,
 * readString or streamToString, goes through readStream under the read lock. Because the lock is a
 * single static instance, a write to any file waits for reads of any file or stream, and the
 * reverse. ensureFile and ensureDir create a missing file and its parent directories before a
 * write. Failures are printed and reported as false or null rather than thrown.
 */
package com.tortatix.pwrdsdk_base.util;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FileUtil {

    /**
     * Size of the chunk copied on each read in both stream loops.
     */
    private static int BUFFER_SIZE = 8192;
    /**
     * One lock guards all paths rather than one lock per file.
     */
    private static ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * 写入字符串到文件
     * @param file 写入目标文件
     * @param str 要写入的字符串
     * @param append 是否在文件尾部追加字符串
     */
    public static boolean writeString(File file, String str, boolean append) {
        if (file == null || str == null) {
            return false;
        }
        // The file is created before the lock is taken; a path that exists as a directory fails
        // here.
        if (!ensureFile(file)) {
            return false;
        }

        BufferedWriter writer = null;
        lock.writeLock().lock();
        try {
            // FileWriter encodes the text with the platform default charset.
            writer = new BufferedWriter(new FileWriter(file, append));
            writer.write(str);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Unlocked only after close has flushed the buffered text.
            lock.writeLock().unlock();
        }
        return false;
    }

    /**
     * 保证文件存在，如果不存在，则创建
     *
     * @param file 文件
     * @return {@code true}表示文件存在，{@code false}表示文件不存在，且无法创建
     */
    public static boolean ensureFile(File file) {
        if (file == null) {
            return false;
        }

        // An existing path counts only if it is a regular file, so a directory of the same name
        // returns false.
        if (file.exists()) {
            return file.isFile();
        }

        // 保证父目录存在
        if (!ensureDir(file.getParentFile())) {
            return false;
        }

        try {
            // createNewFile returns false if the file appeared after the exists check above.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断文件是否存在
     *
     * @param file 待判断的文件
     * @return {@code true}表示文件存在，{@code false}表示文件不存在
     */
    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * 读取文件内容为字节数组
     *
     * @param file 要读取的文件
     * @return 文件内容字节数组，{@code null}表示读取失败
     */
    public static byte[] readBytes(File file) {
        if (!fileExists(file)) {
            return null;
        }
        try {
            // The stream opened here is closed by readStream.
            return readStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取文件内容为字符串
     *
     * @param file 要读取的文件
     * @return 读取到的字符，{@code null}表示读取失败
     */
    public static String readString(File file) {
        byte[] data = readBytes(file);
        if (data == null) {
            return null;
        }

        String str = null;
        try {
            // UTF-8 is always available, and malformed byte sequences are decoded as replacement
            // characters rather than raising an error.
            str = new String(data, Charset.forName("UTF-8"));
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    /**
     * 将流数据读取为字符串
     *
     * @param stream 要读取的流数据
     * @return 读出来的字符串
     */
    public static String streamToString(InputStream stream) {
        byte[] data = readStream(stream);
        // Gives null for a null stream or a read failure; readStream closes any non-null stream it
        // is handed.
        return (data != null) ? new String(data, Charset.forName("UTF-8")) : null;
    }

    /**
     * 写入数据流到文件
     *
     * @param file     写入的目标文件
     * @param data     要写入的数据流
     * @param isAppend 是否将数据追加到文件尾部
     */
    public static boolean writeStream(File file, InputStream data, boolean isAppend) {
        if (!ensureFile(file)) {
            return false;
        }
        if (data == null) {
            return false;
        }

        OutputStream out = null;
        lock.writeLock().lock();
        try {
            out = new BufferedOutputStream(new FileOutputStream(file, isAppend));
            // Copies in BUFFER_SIZE chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[BUFFER_SIZE];
            int n = 0;
            while ((n = data.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The caller's input stream is closed here on every path once it is non-null, so
                // it cannot be reused after this call.
                data.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Unlocked only after close has flushed the buffered bytes.
            lock.writeLock().unlock();
        }
        return false;
    }

    /**
     * 保证给定的目录存在，如果不存在则创建目录
     *
     * @param dir 要保证存在的目录
     * @return {@code true} 目录存在；{@code false} 目录不存在，创建失败
     */
    public static boolean ensureDir(File dir) {
        if (dir == null) {
            return false;
        }
        // mkdirs also creates any missing ancestors; an existing path that is not a directory
        // returns false.
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    /**
     * 从给定的数据流读取字节数据
     *
     * @param stream 要读取字节数据的数据流
     * @return 读取的字节数据，{@code null}表示读取失败
     */
    private static byte[] readStream(InputStream stream) {
        if (stream == null) {
            return null;
        }

        ByteArrayOutputStream out = null;
        // The read lock lets several reads run together while keeping writeString and writeStream
        // out.
        lock.readLock().lock();
        try {
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int n = 0;
            while ((n = stream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole stream is held in memory, so memory use grows with the stream's size.
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The lock is released before the streams are closed; closing a ByteArrayOutputStream
            // has no effect.
            lock.readLock().unlock();

            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
