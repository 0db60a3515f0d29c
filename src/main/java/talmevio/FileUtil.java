package talmevio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

public final class FileUtil {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    // 读出整个文件 (UTF-8)
    public static String read(String path) throws IOException {
        // Opened before the try, so a failed open throws with nothing to close. Every later path
        // closes the stream.
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Decoded once at the end, so a multi-byte character split across two buffers stays
            // intact.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
