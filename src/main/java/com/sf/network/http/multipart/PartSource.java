package com.sf.network.http.multipart;

import java.io.IOException;
import java.io.InputStream;

/**
 * Supplies the bytes and file name of one multipart part; getLength() should match the stream's
 * length.
 */
public interface PartSource {

	/**
	 * Gets the length of the data available through {@link #createInputStream()}.
	 *
	 * @return the length of the data.
	 */
	long getLength();

	/**
	 * Gets the part (file) name.
	 * This is not the full file path.
	 *
	 * @return the file name.
	 */
	String getFileName();

	/**
	 * 返回数据的输入流
	 */
	InputStream createInputStream() throws IOException;

}
