package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of some content followed by a context buffer (for example the content's length).
 */
public class Sha1Hasher {

    private Sha1Hasher() {
    }

    /**
     * Hashes the whole file, then the remaining bytes of context.
     */
    public static byte[] digestFile(File file, ByteBuffer context) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; )
                digest.update(buffer, 0, read);
        }
        digest.update(context);
        return digest.digest();
    }

    /**
     * Hashes the remaining bytes of data, then the remaining bytes of context. Both buffers are read
     * through duplicates, so their positions are left as they were.
     */
    public static byte[] digest(ByteBuffer data, ByteBuffer context) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        digest.update(data.duplicate());
        digest.update(context);
        return digest.digest();
    }
}
