package app.util2;

import java.io.File;

public class FileTypeUtils {

    /**
     * The file name's extension without the dot, "" when the name has none.
     */
    public static String getFileExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
