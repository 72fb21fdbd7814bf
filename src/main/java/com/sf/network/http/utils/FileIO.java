/*
 * Static helpers for reading and writing whole text files, measuring file and folder sizes, and
 * loading asset text or bitmaps. The app-file variants resolve names under the Context's private
 * files directory and delegate to the stream-level writeString and readString, which move bytes
 * through a FileChannel. Most path-based methods catch exceptions and return a fallback such as
 * false, 0, an empty string or null. The stream-level methods throw IOException to their callers
 * instead.
 */
package com.sf.network.http.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.sf.network.http.engine.AbstractHttpTaskEngine;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.zip.GZIPInputStream;

public class FileIO {
	private static final String TAG = "FileIO";
	/**
	 * Copied once at class load, so read timing in readString follows the engine's debug flag as
	 * it stood then.
	 */
	private static final boolean DEBUG = AbstractHttpTaskEngine.IS_DEBUG;
	
	public static boolean isAppFileExist(Context context, String filename) {
	    return isFileExist(context.getFilesDir().getAbsolutePath()
                + "/" + filename);
	}
	
	/**
	 * Returns false for a null or empty path and swallows any exception thrown while checking.
	 */
	public static boolean isFileExist(String path){
	    boolean isExists = false;
        try {
            if (!TextUtils.isEmpty(path)) {
            	File file = new File(path);
            	isExists = file.exists();
            }} catch (Exception e) {
                e.printStackTrace();
            }
	    return isExists;
	}
	
	/**
	 * Sums file lengths recursively through subdirectories. Null, a missing path, or anything
	 * listFiles cannot list gives 0, including a plain file passed directly.
	 */
	public static long getFolderSize(File file){
		long size = 0;
		if (file == null) {
			return size;
		}
		if (file.exists()) {
			File[] fileList = file.listFiles();
			if (fileList == null) {
				return 0;
			}
			for (int i = 0; i < fileList.length; i++){  
				if (fileList[i] == null) {
					continue;
				}
				if (fileList[i].isDirectory()) { 
					size = size + getFolderSize (fileList[i]);  
				} else {
					size = size + fileList[i].length();  
				}  
			}  
		}
		return size;
	} 
	
	public static long getAppFileSize(Context context, String filename) {
		try {
			String path = context.getFilesDir().getAbsolutePath() + "/" + filename;
			return new File(path).length();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	public static long getFileSize(File file) {
		long filesize = 0;
		try {
			filesize = file.length();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return filesize;
	}
	
	/**
	 * Encodes with the platform default charset and closes the channel in finally; the shown
	 * callers still close the stream themselves.
	 */
	public static void writeString(FileOutputStream fos, String str) throws IOException {
        FileChannel fc = null;
        try {
            fc = fos.getChannel();
            byte[] buffer = str.getBytes();
            ByteBuffer out = ByteBuffer.allocate(buffer.length);
            out.put(buffer);
            ((Buffer) out).flip();
            fc.write(out);
        } finally {
            IoUtils.close(fc);
        }
    }
	
	/**
	 * Returns true only when opening and writing both succeed. With append false an existing file
	 * is truncated, and a missing file is created.
	 */
	public static boolean writeString(String filepath, String str, boolean append) {
		FileOutputStream fos = null;
		boolean b = false;
        try {
            File file = new File(filepath);
			fos = new FileOutputStream(file, append);
            writeString(fos, str);
            b = true;
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	IoUtils.close(fos);
        }
        return b;
	}
	
	public static boolean writeString(String filepath, String str) {
		return writeString(filepath, str, false);
	}
	
	/**
	 * Writes into the app's private files directory with MODE_PRIVATE, replacing any earlier
	 * content; returns false on any failure.
	 */
	public static boolean writeStringToAppFile(Context context, String filename, String str) {
	    FileOutputStream fos = null;
        boolean b = false;
        try {
            fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            writeString(fos, str);
            b = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	IoUtils.close(fos);
        }
        return b;
	}

    public static boolean appendStringToAppFile(Context context, String filename, String str) {
        FileOutputStream fos = null;
        boolean b = false;
        try {
            fos = context.openFileOutput(filename, Context.MODE_PRIVATE | Context.MODE_APPEND);
            writeString(fos, str);
            b = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	IoUtils.close(fos);
        }
        return b;
    }
	
	/**
	 * Maps the whole channel read-only and decodes it in one pass, so the full text is held in
	 * memory. A decoder from newDecoder reports malformed UTF-8 as an exception rather than
	 * replacing it.
	 */
	public static String readString(FileInputStream fis) throws IOException {
        FileChannel fc = null;
        
        long beginTime = 0;
        long size = 0;
        if (DEBUG) {
            beginTime = System.currentTimeMillis();
        }
        
        try {
            fc = fis.getChannel();
            size = fc.size();
            MappedByteBuffer buffer = fc.map(FileChannel.MapMode.READ_ONLY, 0, size);
            CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
            CharBuffer charBuffer = decoder.decode(buffer);
            return charBuffer.toString();
        } finally {
        	IoUtils.close(fc);
        	
        	if (DEBUG) {
                long endTime = System.currentTimeMillis();
                long currentTake = endTime - beginTime;
                Log.d(TAG, "readString take mills: " + currentTake + " size=" + size);
            }
        }
    }
	
	/**
	 * Returns an empty string for an empty name, a missing file, or any read or decode failure, so
	 * callers cannot tell these apart from an empty file.
	 */
	public static String readString(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        File file = new File(filename);
        if (file.exists() == false) {
            return "";
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            return readString(fis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	IoUtils.close(fis);
        }
        return "";
	}
	
	public static String readStringFromAppFile(Context context, String filename) {
	    if (isAppFileExist(context, filename) == false) {
	        return "";
	    }
	    FileInputStream fis = null;
	    try {
            fis = context.openFileInput(filename);
            return readString(fis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	IoUtils.close(fis);
        }
        return "";
	}
	
	/**
	 * Reads the stream to its end into memory and decodes it as UTF-8; the stream is left open for
	 * the caller to close.
	 */
	public static String readStringFromStream(InputStream is){
		if(is == null){
			return "";
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		try {
			byte[] buffer = new byte[1024];
			int len ;

			while ((len = is.read(buffer)) !=-1 ) {
				baos.write(buffer, 0, len);
			}
			byte[] data =  baos.toByteArray();
			if(data == null){
				return "";
			}

			String str = new String(data, "UTF-8");

			return str ;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}finally {
			IoUtils.close(baos);
		}
	}

	/**
	 * Checks the limit only after each read of up to 1024 bytes and stops once the total passes
	 * contentSize, so the result can exceed it. With contentSize 1500 and full reads, 1024 is
	 * kept, then 2048 exceeds 1500 and 2048 bytes are decoded.
	 */
	public static String readStringFromStream(InputStream is, long contentSize){
		if(is == null){
			return "";
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len ;

			while ((len = is.read(buffer)) !=-1 ) {
				baos.write(buffer, 0, len);
				if (baos.size() > contentSize){
					break;
				}
			}
			byte[] data =  baos.toByteArray();
			if(data == null){
				return "";
			}

			String str = new String(data, "UTF-8");

			return str ;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}finally {
			IoUtils.close(baos);
		}
	}
	
	/**
	 * Peeks at the first two bytes using mark and reset, combining them low byte first to compare
	 * with GZIP_MAGIC.
	 */
	public static boolean isGzipped(InputStream in) {
		if (!in.markSupported()) {
			in = new BufferedInputStream(in);
		}
		in.mark(2);
		int magic = 0;
		try {
			int a = in.read();
			int b = in.read();
			// An empty stream reads -1 twice, which the masks turn into 0xFFFF, so it is reported
			// as not gzipped.
			magic = (a & 0xff) | ((b << 8) & 0xff00);
			in.reset();
		} catch (IOException e) {
			e.printStackTrace(System.err);
			return false;
		}
		return magic == GZIPInputStream.GZIP_MAGIC;
	}
	
	public static String readStringFromAsset(Context context, String filename) {
	    // Returns empty for a null context, an empty name, or any failure opening, decompressing
	    // or decoding the asset.
	    if (TextUtils.isEmpty(filename) || context == null) {
	        return "";
	    }
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    InputStream in = null;
	    GZIPInputStream gzip = null;
	    try {
	        byte[] buffer = new byte[1024];
            int len = 0;
            in = context.getAssets().open(filename);
            if (isGzipped(in)) {
                gzip = new GZIPInputStream(in);
                while ((len = gzip.read(buffer)) !=-1 ) {
                    baos.write(buffer, 0, len);
                }
                in = gzip;
            } else {
                while ((len = in.read(buffer)) !=-1 ) {
                    baos.write(buffer, 0, len);
                }
            }
            byte[] data = baos.toByteArray();
            if(data == null){
                return "";
            }
            return new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	IoUtils.close(in);
        	IoUtils.close(baos);
        	IoUtils.close(gzip);
        }
        return "";
	}
	
	/**
	 * Returns null when the asset cannot be opened and also when BitmapFactory cannot decode it.
	 */
	public static Bitmap readBitmapFromAsset(Context context, String filename) {
	    InputStream in = null;
	    try {
            in = context.getAssets().open(filename);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	IoUtils.close(in);
        }
        return null;
	}
}
