/*
 * Builds the album path by joining the external storage root, "/dcim/" and the album name as one
 * string.
 */
package com.telbeto.camera;

import android.os.Environment;

import java.io.File;

/**
 * Album folder for devices before API 8: <external storage>/dcim/<album>.
 */
public final class BaseAlbumDirFactory extends AlbumStorageDirFactory {

	private static final String CAMERA_DIR = "/dcim/";

	@Override
	public File getAlbumStorageDir(String albumName) {
		// The folder may not exist yet; this only returns its path.
		return new File(Environment.getExternalStorageDirectory() + CAMERA_DIR + albumName);
	}
}
