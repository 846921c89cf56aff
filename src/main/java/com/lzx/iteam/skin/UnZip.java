/*
 * Installs a skin package by extracting a zip into a directory, and lists what a skin directory
 * holds. UnZipFolder streams each entry straight into its file, creating parent directories and
 * overwriting existing files. readFile returns the absolute paths of the direct children only.
 */
package com.lzx.iteam.skin;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 皮肤包的安装(解压)与已安装皮肤目录的列举
 */
public class UnZip {

	private Context mContext;

	public UnZip(Context context) {
		mContext = context;
	}

	/**
	 * 列出皮肤目录下的各项, 返回完整路径
	 */
	public ArrayList<String> readFile(File skinDir) {
		ArrayList<String> result = new ArrayList<String>();
		// listFiles returns null when skinDir is missing or is not a directory, which yields an
		// empty list.
		File[] files = skinDir.listFiles();
		if (files != null) {
			for (File f : files) {
				result.add(f.getAbsolutePath());
			}
		}
		return result;
	}

	/**
	 * 把 zipPath 的压缩包解压到 outDir 下
	 */
	public void UnZipFolder(String zipPath, String outDir) throws Exception {
		File out = new File(outDir);
		// Canonical form resolves .. segments and links, so an entry named ../x resolves outside
		// the output directory.
		String outCanonical = out.getCanonicalPath();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File target = new File(out, entry.getName());
				// 不允许解压到目标目录之外
				if (!target.getCanonicalPath().startsWith(outCanonical)) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(target);
				try {
					int len;
					// read returns -1 at the end of the current entry, not of the whole archive,
					// so each file receives only its own bytes.
					while ((len = in.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
				} finally {
					fos.close();
				}
			}
		} finally {
			in.close();
		}
	}
}
