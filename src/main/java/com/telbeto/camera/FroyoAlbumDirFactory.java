/*
 * Places the album inside the public Pictures folder, which getExternalStoragePublicDirectory
 * offers from API 8 on.
 */
package com.telbeto.camera;

import android.os.Environment;

import java.io.File;

/**
 * Album folder from API 8 on: a sub folder of the shared Pictures folder.
 */
public final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

	@Override
	public File getAlbumStorageDir(String albumName) {
		// The two-argument File constructor adds the separator; the folder is not created here.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				albumName);
	}
}
