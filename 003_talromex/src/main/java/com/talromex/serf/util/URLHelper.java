/*
 * Opens an input stream on a URL, reading entries of existing local jar archives through a ZipFile
 * it owns instead of the URL connection. Any other URL, or a jar whose archive file is absent,
 * falls back to url.openStream().
 */
package com.talromex.serf.util;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class URLHelper {

    private URLHelper() {
    }

    /**
     * Opens a stream on the URL, reading entries of local jar files directly
     * through a ZipFile that is closed together with the returned stream.
     */
    public static InputStream safeOpenStream(URL url) throws IOException {

        String ref = url.toExternalForm();
        String jarProtocol = "jar:file:/";
        if (!ref.startsWith(jarProtocol)) {
            return url.openStream();
        }
        // Splitting on '!' separates the archive path from the entry, e.g.
        // "jar:file:/C:/a/b.jar!/x/y.txt" gives "C:/a/b.jar" and "/x/y.txt", whose leading slash
        // is dropped below.
        String[] parts = ref.substring(jarProtocol.length()).split("\\!");
        StringBuffer filename = new StringBuffer();
        for(int i = 0; i < parts[0].length(); i++) {
            char ch = parts[0].charAt(i);
            if (ch == '/') {
                filename.append(File.separatorChar);
            } else {
                filename.append(ch);
            }
        }
        File file = new File(filename.toString());
        if (!file.exists()) {
            return url.openStream();
        }
        // This ZipFile stays open until the caller closes the returned stream.
        final ZipFile zipFile = new ZipFile(file);
        InputStream input = zipFile.getInputStream(new ZipEntry(parts[1].substring(1)));
        return new FilterInputStream(input) {
            @Override
            public void close() throws IOException {
                // The finally block closes the ZipFile even when closing the entry stream throws.
                try {
                    super.close();
                } finally {
                    zipFile.close();
                }
            }
        };
    }
}
