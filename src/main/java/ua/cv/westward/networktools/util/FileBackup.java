package ua.cv.westward.networktools.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class FileBackup {

    /**
     * Copies the whole of src into dst in a single transferTo call.
     */
    private static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    /**
     * Backup specified file located under given file system path to external
     * storage under NetworkTools configuration folder.
     */
    public static void backupFile(String pathReference, String fileSystemPath)
            throws IOException {
        // The source is the data directory plus fileSystemPath, so fileSystemPath must start with
        // "/".
        File src = new File(Environment.getDataDirectory() + fileSystemPath,
            pathReference);
        File sdDir = new File(Environment.getExternalStorageDirectory(),
            "/data/NetworkTools");
        if (!sdDir.exists()) {
            sdDir.mkdirs();
        }
        // Only the file name is kept, so backups of equally named files overwrite each other.
        File dst = new File(sdDir, src.getName());
        // Any previous backup is deleted first, so an existing copy is replaced rather than
        // merged.
        if (dst.exists()) {
            dst.delete();
        }
        dst.createNewFile();
        copyFile(src, dst);
    }

    /**
     * Check if external storage has been mounted to ensure read/write access to
     * the media .
     * @return true if external storage write-enabled
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED);
    }

    /**
     * Restore specified file from external storage from NetworkTools
     * configuration folder to given file system path.
     * @throws FileNotFoundException if the backup file does not exist
     */
    public static void restoreFile(String pathReference, String fileSystemPath)
            throws IOException {
        // Restore reads from the same folder that backupFile writes to.
        File src = new File(Environment.getExternalStorageDirectory()
            + "/data/NetworkTools", pathReference);
        File dst = new File(Environment.getDataDirectory() + fileSystemPath,
            pathReference);
        if (!src.exists()) {
            throw new FileNotFoundException(pathReference + ": backup file not found");
        }
        // The current file is deleted before the copy. If the copy fails, neither the old nor the
        // new contents remain.
        if (dst.exists()) {
            dst.delete();
        }
        dst.createNewFile();
        copyFile(src, dst);
    }
}
