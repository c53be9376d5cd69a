/*
 * Stores one long sequence number in the first 8 bytes of a file and guards it with an exclusive
 * file lock, so separate processes can share a single counter. The constructor opens the file
 * read-write. An update goes lock, read, write, unLock, and close releases the file. Failures are
 * logged and turned into a null lock, a size of 0 or a value of 0 rather than thrown.
 */
package com.ctrip.ubt.mobile.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class MsgSequenceNumFile
{

    /**
     * Stays null if the constructor failed. lock then returns null, and the NullPointerException
     * that read and write hit is caught, so they return 0.
     */
    private FileChannel channel = null;

    private RandomAccessFile raf = null;

    public MsgSequenceNumFile(String fileName)
    {
        try
        {
            File lockFile = new File(fileName);
            // A directory at this path is deleted and replaced by a file. delete only removes an
            // empty directory, so for a non-empty one RandomAccessFile throws and the IOException
            // is logged.
            if (!lockFile.exists())
            {
                lockFile.createNewFile();
            }
            else
            {
                if (lockFile.isDirectory())
                {
                    lockFile.delete();
                    lockFile.createNewFile();
                }
            }
            raf = new RandomAccessFile(lockFile, "rw");
            channel = raf.getChannel();
            // force(false) flushes file content to storage without forcing metadata.
            channel.force(false);
        }
        catch (IOException e)
        {
            LogCatUtil.e("UBTMobileAgent", e.getMessage(), e);
        }
    }

    public FileLock lock()
    {
        FileLock lock = null;
        if (channel != null)
        {
            try
            {
                // Blocks until an exclusive lock over the whole file is held. File locks belong to
                // the whole JVM, so a second overlapping lock from this process throws
                // OverlappingFileLockException, which is caught and yields null.
                lock = channel.lock();
            }
            catch (Exception e)
            {
                LogCatUtil.e("UBTMobileAgent", e.getMessage(), e);
            }
        }

        return lock;
    }

    public void unLock(FileLock lock)
    {
        try
        {
            if (lock != null)
            {
                lock.release();
            }

        }
        catch (IOException e)
        {
            LogCatUtil.e("UBTMobileAgent", e.getMessage(), e);
        }

    }

    public int write(long seqNum)
    {
        int size = 0;
        // ByteBuffer is big-endian by default, so the long is stored as 8 bytes with the most
        // significant byte first.
        ByteBuffer buffer = ByteBuffer.allocate(8);
        ((Buffer) buffer).clear();
        buffer.putLong(seqNum);
        try
        {
            // Writing from position 0 overwrites the previous value instead of appending.
            channel.position(0L);
            ((Buffer) buffer).flip();
            size = channel.write(buffer);
            LogCatUtil.i("UBTMobileAgent", "write seqNum:" + seqNum + " size: " + size);
        }
        catch (Throwable e)
        {
            LogCatUtil.e("UBTMobileAgent", e.getMessage(), e);
        }
        return size;
    }

    public long read()
    {
        long value = 0L;
        ByteBuffer buffer = ByteBuffer.allocate(8);
        ((Buffer) buffer).clear();
        try
        {
            channel.position(0L);
            int size = channel.read(buffer);
            LogCatUtil.i("UBTMobileAgent", "read size: " + size);
            // A short read gives 0. For example, a new empty file returns -1 at end of file, so a
            // fresh counter reads as 0.
            if (size != 8)
            {
                return value;
            }
        }
        catch (Throwable e)
        {
            LogCatUtil.e("UBTMobileAgent", e.getMessage(), e);
            return value;
        }

        ((Buffer) buffer).flip();
        value = buffer.getLong();
        return value;
    }

    public void close()
    {
        // Closing the RandomAccessFile also closes its channel and releases any lock taken through
        // it. Later reads and writes then fail inside their catch blocks and return 0.
        if (raf != null)
        {
            try
            {
                raf.close();
            }
            catch (IOException e)
            {
                LogCatUtil.e("UBTMobileAgent", e.getMessage(), e);
            }
            raf = null;
        }
    }
}
