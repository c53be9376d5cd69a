package com.hu.andun7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the native 7z extractor (a JNI library that can't be had): the one member the app
 * calls, handing the work to commons-compress (with xz for LZMA).
 */
public class AndUn7z {

    /** Extracts every entry of the archive below outDir; false when the archive can't be read. */
    public static boolean extract7z(String archivePath, String outDir) {
        SevenZFile archive = null;
        try {
            archive = new SevenZFile(new File(archivePath));
            byte[] buffer = new byte[8192];
            SevenZArchiveEntry entry;
            while ((entry = archive.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int count;
                    while ((count = archive.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (archive != null) {
                try {
                    archive.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
