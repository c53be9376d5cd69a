/*
 * Static helpers for local files: reading a file into a UTF-8 string, writing or appending a
 * string after creating missing parent folders, deleting a file or folder tree, copying a stream,
 * and extracting a zip archive. readFile, file2String and unZipFile all copy through copyFile,
 * which closes both streams for every caller. unZipFile checks each entry with isInsideFolder
 * before writing it and throws at the first entry that resolves outside the destination.
 */
package ctrip.foundation.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtil {
    /** The app's base folder on external storage; saved photos go below it. */
    public static String FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ctrip/";

    public static boolean isFileExist(String path) {
        // Only regular files count, so a directory path gives false here but true from exists
        // below.
        return path != null && new File(path).isFile();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static File getFile(String path) {
        return new File(path);
    }

    public static String readFile(String path) {
        File file = new File(path);
        // A missing path and a directory both give null, and so does a read error in file2String.
        return file.isFile() ? file2String(file) : null;
    }

    public static String file2String(File file) {
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // copyFile also closes the file stream, so no close is needed here.
            copyFile(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeToFile(String content, String path, boolean append) {
        try {
            File file = new File(path);
            // A bare name such as "a.txt" has no parent, so no folders are made and the file lands
            // in the working directory.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // With append false an existing file is truncated; with true the bytes go after its
            // content. Text is encoded as UTF-8, which matches file2String.
            FileOutputStream out = new FileOutputStream(file, append);
            out.write(content.getBytes("UTF-8"));
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean string2File(String text, String path) {
        return writeToFile(text, path, false);
    }

    public static boolean delFile(String path) {
        File file = new File(path);
        // Children are deleted first because File.delete removes only empty directories; the
        // result reports only whether the path itself was deleted.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                delFile(child.getAbsolutePath());
            }
        }
        return file.delete();
    }

    /** Copies the stream and closes both ends. */
    public static boolean copyFile(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The streams are closed in the finally block, so they are closed on failure as well,
            // and a failing close is swallowed.
            try {
                in.close();
                out.close();
            } catch (IOException e) {
            }
        }
    }

    public static void unZipFile(File zip, File destDir) throws IOException {
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destDir, entry.getName());
                // An entry named "../x" resolves above destDir and aborts extraction with an
                // IOException; entries before it have already been written.
                if (!isInsideFolder(destDir, target)) {
                    throw new IOException("Zip entry outside destination folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // A file entry may come before its folder entry, or have none, so its parent
                    // chain is created first.
                    target.getParentFile().mkdirs();
                    copyFile(zipFile.getInputStream(entry), new FileOutputStream(target));
                }
            }
        } finally {
            zipFile.close();
        }
    }

    public static boolean isInsideFolder(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Adding the separator stops a sibling such as /data/app2 from passing as inside
        // /data/app; the equality check admits the folder itself.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }
}
