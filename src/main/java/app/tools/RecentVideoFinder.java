/*
 * Lists recently written large files by running find through /bin/sh and reading its output line
 * by line. The command prunes one MicroMsg folder and prints regular files over 700 KiB changed in
 * the last 15 minutes. The Java side then drops names with listed non-media extensions or no
 * extension. Any failure is printed, and whatever was collected so far is returned.
 */
package app.tools;

import android.text.TextUtils;
import android.util.Log;

import app.util2.FileTypeUtils;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

public class RecentVideoFinder {

    /**
     * -size +700k counts 1024-byte units rounded up, -mmin -15 means modified less than 15 minutes
     * ago, and 2>/dev/null discards find's error output.
     */
    private static final String CMD_FIND_R = "find %s \\( -path %s \\) -prune -o -type f -size +700k -mmin -15 -print 2>/dev/null";
    private static final String[] IGNORE_DIRS = {
            "'/sdcard/Android/data/com.tencent.mm/MicroMsg'",
    };

    @SuppressWarnings("SameParameterValue")
    public List<File> findRecentVideos(String basePath) {
        List<File> files = new LinkedList<>();
        InputStream stream = null;
        try {
            // quote the path so the shell passes it to find as one argument
            String quotedPath = basePath == null ? null : "'" + basePath.replace("'", "'\\''") + "'";
            String[] command = new String[]{
                    "/bin/sh",
                    "-c",
                    String.format(CMD_FIND_R, quotedPath, IGNORE_DIRS[0]),
            };

            final Process proc = Runtime.getRuntime().exec(command);
            stream = proc.getInputStream();
            final Scanner scanner = new Scanner(stream);
            while (scanner.hasNextLine()) {
                String filePath = scanner.nextLine();
                File file = new File(filePath);
                Log.w("AutoModel", "loadData,getRecentVideos: " + file.getAbsolutePath());
                // The pattern also matches text after the extension, so a name such as
                // a.db-journal is dropped as well.
                if (file.isFile()
                        && !file.getName().matches(".+\\.(js|css|zip|ttf|log|txt|db|png|ttf|org).*")
                        && !TextUtils.isEmpty(FileTypeUtils.getFileExtension(file.getAbsolutePath()))
                        ) {
                    files.add(file);
                }
            }
            scanner.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception ignore) {
            }
        }


        return files;
    }
}
