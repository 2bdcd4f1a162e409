package it.selvitia.util.file;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.OpenableColumns;

import app.http.fetch.BodyParser;
import app.http.fetch.FetchResult;
import app.http.fetch.HttpAnswerHeader;
import app.http.fetch.HttpContentDisposition;
import app.http.fetch.HttpFetcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

/**
 * Generic access to files on storage, local or remote, referred by a {@link Uri}.
 */

public class StorageFile implements Parcelable {
    /**
     * Equality and hash code depend only on the URI. Name and size are cached metadata: they may
     * be null and can be replaced later by the HTTP readBytes.
     */
    private final Uri uri;
    private String name;
    private Long size;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || StorageFile.class != obj.getClass())
            return false;
        StorageFile other = (StorageFile) obj;
        return uri.equals(other.uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    /**
     * Returns the {@link File} object if it is a local file.
     *
     * @return a file object or <code>null</code> if it is not a local file.
     */
    public File getFile() {
        if ("file".equals(uri.getScheme()))
            return new File(uri.getPath());
        else
            return null;
    }

    /**
     * Returns the file name (if available).
     *
     * @return the name or <code>null</code> if not available.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the file name without the extension (if the name is available).
     *
     * @return the base name or <code>null</code> if the name is not available.
     */
    public String getBaseName() {
        if (name == null)
            return null;
        int i = name.lastIndexOf('.');
        return i >= 0 ? name.substring(0, i) : name;
    }

    /**
     * Returns the {@link Uri} of the file.
     *
     * @return the URI.
     */
    public Uri getUri() {
        return uri;
    }

    /**
     * Return a {@link String} representing the object.
     *
     * @return returns the string
     */
    @Override
    public String toString() {
        return "StorageFile{" +
                "uri=" + uri +
                ", name='" + name + '\'' +
                ", size=" + size +
                '}';
    }

    /**
     * Build new file from {@link Uri}.
     *
     * @param context the context.
     * @param uri     the URI.
     */
    public StorageFile(Context context, Uri uri) {
        this.uri = uri;
        // A "file" URI needs no context. Size stays null unless the path is a regular file, so a
        // directory or a missing path keeps only its name.
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            this.name = file.getName();
            if (file.isFile())
                this.size = file.length();
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            // For HTTP the size stays unknown until a fetch. The name may later be replaced by the
            // Content-Disposition file name.
            this.name = uri.getLastPathSegment();
        } else {
            // Other schemes go through the content resolver, so the context must be non-null here.
            // A null cursor leaves name and size null.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    // With no rows, name and size stay null.
                    if (cursor.moveToFirst()) {
                        this.name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                        // the file size can be null
                        if (!cursor.isNull(sizeIndex))
                            this.size = cursor.getLong(sizeIndex);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Build new file from {@link File}.
     *
     * @param file the {@link File} object.
     */
    public StorageFile(File file) {
        // The null context is never used, because Uri.fromFile always yields a "file" URI, which
        // the constructor handles without a resolver.
        this(null, Uri.fromFile(file));
    }

    /**
     * Build new file from the path.
     *
     * @param path the file path.
     */
    public StorageFile(String path) {
        this(new File(path));
    }

    // Parcelable
    public static final Creator<StorageFile> CREATOR = new Creator<StorageFile>() {
        @Override
        public StorageFile createFromParcel(Parcel in) {
            return new StorageFile(in);
        }

        @Override
        public StorageFile[] newArray(int size) {
            return new StorageFile[size];
        }
    };

    private StorageFile(Parcel in) {
        // Fields are read in the order writeToParcel writes them: uri, name, size.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.name = in.readString();
        this.size = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.uri, i);
        parcel.writeString(this.name);
        // the size can be null
        parcel.writeValue(this.size);
    }

    /**
     * Returns the content of the file.
     *
     * @param context  context the context.
     * @param maxBytes the maximum number of bytes to read.
     * @return the file content.
     * @throws IOException            if an I/O error is occurred.
     * @throws StorageFile.TooBigException if the file is bigger than maxBytes.
     */
    public ByteBuffer readBytes(Context context, int maxBytes) throws IOException, TooBigException {
        // A known size shrinks the buffer. For example, size 100 with maxBytes 1000 gives a
        // 101-byte buffer, so a stream longer than the recorded size also raises TooBigException.
        int capacity = maxBytes;
        if (size != null) {
            if (size > maxBytes)
                throw new TooBigException();
            else if (size < maxBytes)
                capacity = size.intValue();
        }
        // A full buffer after reading means the stream had more than capacity bytes. With maxBytes
        // 1000 and unknown size, 1000 bytes leave 1 byte free and are returned, while 1001 bytes
        // fill the buffer and throw.
        final int finalCapacity = capacity + 1; // the extra byte is for check later
        ByteBuffer bb = ByteBuffer.allocate(finalCapacity);
        ReadableByteChannel channel = null;
        try {
            // The context is needed even for "file" URIs, because every scheme is opened through
            // the content resolver.
            channel = Channels.newChannel(context.getContentResolver().openInputStream(uri));
            while (channel.read(bb) != -1 && bb.remaining() > 0) ;
            if (bb.remaining() == 0)
                throw new TooBigException();
            // The buffer is returned as written: position equals the bytes read and limit equals
            // the capacity, so callers must flip it before reading.
            return bb;
        } finally {
            if (channel != null) {
                try {
                    // A close failure is ignored so it does not replace the result or an exception
                    // already thrown.
                    channel.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    public static class TooBigException extends Exception {
    }

    /**
     * Same as {@link StorageFile#readBytes(Context c, int)}, but for HTTP files. If the URI is not
     * an HTTP URI then this method is equivalent.
     *
     * @param context the context.
     * @param maxSize the maximum size of the content.
     * @param fetcher the fetcher.
     * @return the file content, or <code>null</code> if nothing was fetched.
     * @throws IOException                  if an I/O error is occurred.
     * @throws StorageFile.TooBigException       if the file is bigger than maxSize.
     * @throws StorageFile.WrongHttpStatusCode if the server returned a different status code than
     *                                      200.
     */
    public ByteBuffer readBytes(Context context, final int maxSize, HttpFetcher fetcher) throws IOException, TooBigException, WrongHttpStatusCode {
        // Non-HTTP URIs ignore the fetcher.
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            return readBytes(context, maxSize);
        } else {
            FetchResult fetch = fetcher.fetchWithHandler(uri.toString(), new BodyParser() {
                @Override
                public boolean isText() {
                    return true;
                }

                @Override
                public ByteBuffer parse(HttpAnswerHeader httpAnswerHeader, InputStream inputStream) throws IOException {
                    if (inputStream == null)
                        return null;
                    // A declared length above maxSize yields a null body without reading. A
                    // negative, unknown length passes on to the byte count below.
                    if (httpAnswerHeader.getLength() > maxSize)
                        return null;
                    int len = (int) httpAnswerHeader.getLength();
                    if (len < 0)
                        len = 1024 * 4; // buffer initial size
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(len);
                    byte[] buf = new byte[1024 * 4];
                    int r;
                    long total = 0;
                    while ((r = inputStream.read(buf)) != -1) {
                        total += r;
                        // The check runs before writing, so at most maxSize bytes are ever
                        // buffered.
                        if (total > maxSize)
                            return null;
                        baos.write(buf, 0, r);
                    }
                    return ByteBuffer.wrap(baos.toByteArray());
                }
            }, null);
            if (fetch == null)
                return null;
            HttpAnswerHeader response = fetch.getHeader();
            // The status is checked before the body, so a non-200 answer throws
            // WrongHttpStatusCode even when the body is null.
            if (response.getStatusCode() != HttpURLConnection.HTTP_OK)
                throw new WrongHttpStatusCode(response);
            // Updates this instance; equality is unaffected because it depends only on the URI.
            HttpContentDisposition contentDisposition = response.getContentDisposition();
            if (contentDisposition != null) {
                String contentName = contentDisposition.getFileName();
                if (contentName != null)
                    this.name = contentName;
            }
            long size = response.getLength();
            if (size >= 0)
                this.size = size;
            ByteBuffer body = (ByteBuffer) fetch.getBody();
            // The parser returns null both for oversized content and for a missing stream, and
            // both end up as TooBigException.
            if (body == null)
                throw new TooBigException();
            // As for local files, the position is the number of bytes read: callers flip.
            body.position(body.limit());
            return body;
        }
    }

    public static class WrongHttpStatusCode extends Exception {
        private final HttpAnswerHeader response;

        WrongHttpStatusCode(HttpAnswerHeader response) {
            this.response = response;
        }

        public HttpAnswerHeader getResponse() {
            return this.response;
        }
    }
}
