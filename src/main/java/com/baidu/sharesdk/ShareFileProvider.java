/*
 * Read-only ContentProvider that serves files from the app's private files directory, so another
 * app holding a granted content URI can open an email attachment. The authority is the package
 * name plus ".sharesdk.files". getUri builds the address for a file name, and openFile, query and
 * getType map a URI back to a file through getFile. insert, delete and update change nothing and
 * return null or 0.
 */
package com.baidu.sharesdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

/**
 * 邮件分享的图片附件: 应用私有目录 (files) 中的文件只读地提供给得到临时授权的程序
 * (content://包名.sharesdk.files/文件名, 清单中不导出并允许授权)
 */
public class ShareFileProvider extends ContentProvider {

	/**
	 * 私有目录中文件的 content 地址
	 */
	static Uri getUri(Context context, String fileName) {
		// The authority is the package name with the fixed suffix, and the file name becomes the
		// single path segment, so it must match how the provider is declared in the manifest.
		return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".sharesdk.files")
				.appendPath(fileName).build();
	}

	private File getFile(Uri uri) {
		// Only the name part of the decoded last segment is kept, so a segment that decodes to
		// "a/b.png" resolves to b.png directly inside the files directory.
		return new File(getContext().getFilesDir(), new File(uri.getLastPathSegment()).getName());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The mode argument is not consulted, so the file always opens read-only; a missing file
		// throws FileNotFoundException.
		return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	// 邮件程序读取附件的文件名和大小
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = getFile(uri);
		MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
		// File.length() returns 0 for a missing file, so a row is still returned, with size 0.
		cursor.addRow(new Object[] { file.getName(), file.length() });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String type = URLConnection.guessContentTypeFromName(getFile(uri).getName());
		// Example: "pic.png" maps to image/png, while an unknown extension falls back to the
		// generic binary type.
		return type != null ? type : "application/octet-stream";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
