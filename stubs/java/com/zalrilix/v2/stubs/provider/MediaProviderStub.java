// Stands in for Android's media provider (MediaStore), which Robolectric lacks; only its scan_file call. For a target
// below 30, Android scans a file:// EXTRA_OUTPUT (the camera row's faceImage.jpg) through MediaStore.scanFile when
// the activity is started and passes on the content Uri it answers. Tests and the start register it under
// MediaStore.AUTHORITY.
package com.zalrilix.v2.stubs.provider;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 说明：系统媒体库替身，只答扫描文件：每次扫描记为媒体库（files）的新一行，答其 content Uri
 */
public class MediaProviderStub extends TableProviderStub {

	private static final Uri FILES = MediaStore.Files.getContentUri("external");

	public MediaProviderStub() {
		super(FILES, FILES, "files", "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT)");
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			throw new UnsupportedOperationException(method);
		}
		// The file is never read and the row keeps only its path, while Android's scan also
		// records details such as MIME type.
		ContentValues v = new ContentValues();
		v.put(MediaStore.MediaColumns.DATA, arg);
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, insert(FILES, v));
		return out;
	}

}
