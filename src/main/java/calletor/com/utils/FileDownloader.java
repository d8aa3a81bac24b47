/*
 * Makes one blocking download per call into folder/name under external storage, overwriting any
 * file of that name. It must run off the main thread, as Android forbids network access there.
 */
package calletor.com.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a folder of external storage.
 */
public class FileDownloader {
    public File download(String url, String folder, String name) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The input stream opens first, so a failed connection or an HTTP status of 400 or more
        // throws before the file is created. A failure while copying deletes the partial file and
        // rethrows.
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
        return file;
    }
}
