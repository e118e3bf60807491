package com.callator.sup.common.utl.file;

import com.callator.sup.common.utl.LogManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip, text and checksum helpers for downloaded files.
 */
public class FileUtil {

	/**
	 * Unpacks the zip at zipPath into destDir, making the directories it needs. Entries that would
	 * land outside destDir are skipped; errors are logged.
	 */
	public static void Unzip(String zipPath, String destDir) {
		ZipInputStream zin = null;
		try {
			File dest = new File(destDir).getCanonicalFile();
			dest.mkdirs();
			zin = new ZipInputStream(new FileInputStream(zipPath));
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File f = new File(dest, entry.getName()).getCanonicalFile();
				if (!f.getPath().startsWith(dest.getPath() + File.separator)) {
					LogManager.e("unzip: skipped " + entry.getName());
					continue;
				}
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(f);
				try {
					int n;
					while ((n = zin.read(buffer)) > 0) out.write(buffer, 0, n);
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			LogManager.printStackTrace(e);
		} finally {
			close(zin);
		}
	}

	/**
	 * The lines of a UTF-8 text file; an empty list when it can't be read.
	 */
	public static List<String> getFileContent(File file) {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) lines.add(line);
		} catch (IOException e) {
			LogManager.printStackTrace(e);
		} finally {
			close(reader);
		}
		return lines;
	}

	/**
	 * MD5 of the file's bytes, 32 lowercase hex digits.
	 */
	public static String getFileMD5(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) md.update(buffer, 0, n);
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} finally {
			in.close();
		}
	}

	private static void close(java.io.Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			LogManager.printStackTrace(e);
		}
	}
}
