/*
 * Stores a source file at a destination and picks the path by the file's first bytes, not its
 * name. Zip entries are streamed one by one into the destination folder, and any other file is
 * streamed whole to the destination path; both go through the shared write helper after parent
 * folders are created.
 */
package app.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stores a downloaded template. A zip archive is unpacked into the folder {@code destination};
 * any other file is copied to {@code destination}.
 */
public final class FileCopyUtils {

    public static void copy(String source, String destination) throws IOException {
        File dest = new File(destination);
        if (isZip(source)) {
            dest.mkdirs();
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(source))) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    File out = new File(dest, entry.getName());
                    // An entry is written only if its canonical path lies under the folder; a name
                    // resolving elsewhere, or to the folder itself, is skipped without error.
                    if (!out.getCanonicalPath().startsWith(dest.getCanonicalPath() + File.separator)) continue;
                    if (entry.isDirectory()) {
                        out.mkdirs();
                    } else {
                        // Parents are created because an entry may come without a directory entry
                        // before it.
                        out.getParentFile().mkdirs();
                        write(zip, out);
                    }
                }
            }
        } else {
            if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(source)) {
                write(in, dest);
            }
        }
    }

    private static boolean isZip(String path) throws IOException {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            // Checks the four-byte signature that a zip local file header starts with; a file
            // shorter than four bytes counts as not a zip.
            return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        }
    }

    private static void write(InputStream in, File out) throws IOException {
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until end of stream. Only the output is closed here; the
            // caller closes the input, which for a zip stays open for the next entry.
            for (int n; (n = in.read(buf)) != -1; ) os.write(buf, 0, n);
        }
    }
}
