package app.util2;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileSaver {

    /**
     * Size as text with one decimal, e.g. 1572864 gives "1.5MB"; under 1KB it is whole bytes.
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[i]);
    }

    /**
     * Writes the stream to dir/fileName (making dir) and closes it. A partly written file is
     * deleted when writing fails.
     */
    public static File saveToFile(InputStream in, String dir, String fileName) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            write(input, out);
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        return file;
    }

    /**
     * Failures are only logged.
     */
    public static void copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            write(in, out);
        } catch (IOException e) {
            Log.e("FileSaver", "copy " + from + " to " + to + " failed", e);
        }
    }

    public static void write(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
