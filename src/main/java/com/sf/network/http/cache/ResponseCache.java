/*
 * Stores GET response bodies on disk, one file per URL named by the URL's hash, so the same URL
 * always maps to the same entry. Reads and writes are paired: a begin call returns a reader or
 * writer (null on any miss or I/O failure), and the matching end call must always follow it to
 * close the stream. A writer fills a temporary part file, and only commit renames it onto the
 * entry, so a reader never opens a half-written body.
 */
package com.sf.network.http.cache;

import com.sf.network.http.utils.IoUtils;
import com.sf.network.http.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A disk cache of GET response bodies, one file per URL, in the temporary directory (the app's
 * cache directory on a phone). An entry older than the reader's time to live (ms) is a miss; a
 * write shows only once it is committed.
 */
public class ResponseCache {
    private static ResponseCache sDefault;

    public int hitCount;
    public int missCount;
    private final File mDir;

    private ResponseCache(File dir) {
        mDir = dir;
    }

    /**
     * Lazily built and synchronized, so every caller shares one instance and one directory.
     */
    public static synchronized ResponseCache defaultCache() {
        if (sDefault == null) {
            sDefault = new ResponseCache(new File(System.getProperty("java.io.tmpdir"), "http-response-cache"));
        }
        return sDefault;
    }

    private File entry(String url) {
        return new File(mDir, Utils.hashKey(url));
    }

    public void removeCache(String url) {
        entry(url).delete();
    }

    /**
     * Null means a miss: no entry, an expired entry, or a file that can't be opened.
     */
    public CacheReader beginReadCache(String url, long ttl) {
        File file = entry(url);
        // A ttl of zero or less disables expiry; otherwise, with a ttl of 60000 and an entry
        // written 90000 ms ago, 90000 > 60000 makes it a miss.
        if (!file.isFile() || (ttl > 0 && System.currentTimeMillis() - file.lastModified() > ttl)) {
            return null;
        }
        try {
            return new CacheReader(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    public void endReadCache(CacheReader reader) {
        if (reader != null) IoUtils.close(reader.in);
    }

    /**
     * Returns null when the directory or part file can't be created, and then the caller just
     * skips caching.
     */
    public CacheWriter beginWriteCache(String url, long ttl) {
        try {
            mDir.mkdirs();
            // The part file is made in the cache directory itself, so commit's rename stays on one
            // file system.
            File part = File.createTempFile("entry", ".part", mDir);
            return new CacheWriter(part, entry(url), new FileOutputStream(part));
        } catch (IOException e) {
            return null;
        }
    }

    /** Closes the writer; an entry that was not committed is dropped. */
    public void endWriteCache(CacheWriter writer) {
        if (writer == null) return;
        IoUtils.close(writer.out);
        // If commit never ran or its rename failed, committed is still false and the part file is
        // deleted here, leaving any earlier entry in place.
        if (!writer.committed) writer.part.delete();
    }

    public static class CacheReader {
        final InputStream in;

        CacheReader(InputStream in) {
            this.in = in;
        }

        public int read(byte[] buffer) throws IOException {
            return in.read(buffer);
        }
    }

    public static class CacheWriter {
        final File part;
        final File target;
        final OutputStream out;
        boolean committed;

        CacheWriter(File part, File target, OutputStream out) {
            this.part = part;
            this.target = target;
            this.out = out;
        }

        public void write(byte[] buffer, int offset, int length) throws IOException {
            out.write(buffer, offset, length);
        }

        /**
         * Closes the stream before the rename so every byte is on disk when the entry becomes
         * visible.
         */
        public void commit() throws IOException {
            out.close();
            // When the rename fails, committed stays false and the caller's endWriteCache removes
            // the part file.
            if (!part.renameTo(target)) throw new IOException("can't store " + target);
            committed = true;
        }
    }
}
