/*
 * Wraps a local file, or a byte range of it, with a parameter value so it can be uploaded as an
 * OkHttp request body. The two constructors differ only in the range, where -1 for both bounds
 * means the whole file. createRequestBody builds a body whose contentLength and writeTo apply the
 * same range test, so the declared length matches the bytes written.
 */
package com.sf.network.http.multipart;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class HttpTaskFilePart {

	private File file = null;
	private String paramValue = null;
	private long start;
	private long end;
	private static final String TAG = "HttpTaskFilePart";

	public HttpTaskFilePart(String file_path, String paramValue) {
		this.file = new File(file_path);
		this.paramValue = paramValue;
		start = -1;
		end = -1;
	}

	public HttpTaskFilePart(String file_path, String paramValue, long start,
							long end) {
		this.file = new File(file_path);
		this.paramValue = paramValue;
		this.start = start;
		this.end = end;
	}

	public boolean isAble() {
		try {
			return this.file.isFile() && this.file.canRead();
		} catch (final Exception ex) {
			Log.e(TAG, "判断是否有效："+ex);
			return false;
		}
	}

	public RequestBody createRequestBody(){
		return new RequestBody() {

			@Override
			public MediaType contentType() {
				return null;
			}

			@Override
			public long contentLength() {
				// A range counts only when start >= 0 and end > 0, and end is exclusive: start 100
				// and end 5000 declare 4900 bytes.
				if (start >= 0 && end > 0) {
					return end - start;
				} else {
					return file.length();
				}
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				if (start >= 0 && end > 0) {
					final RandomAccessFile file =
							new RandomAccessFile(HttpTaskFilePart.this.file, "r");
					try {
						file.seek(start);
						// read from multipart part
						long length = contentLength();
						byte[] buf = new byte[2048];
						int len;
						// Reads at most 2048 bytes at a time and never past the range: with 4900
						// bytes to send, the reads ask for 2048, 2048, then 804.
						int buflen = (int) Math.min(buf.length, length);
						while (length > 0 && (len = file.read(buf, 0, buflen)) != -1) {
							sink.write(buf, 0, len);

							length -= len;
							if (length > buflen) {
								buflen = 2048;
							} else {
								buflen = (int) length;
							}
						}
					} finally {
						Util.closeQuietly(file);
					}
				} else {
					Closeable closeable = null;
					try {
						Source source = Okio.source(HttpTaskFilePart.this.file);
						closeable = source;
						sink.writeAll(source);
					} finally {
						Util.closeQuietly(closeable);
					}
				}
			}
		};
	}

	public String getParamValue() {
		return paramValue;
	}

}
