/*
 * Lets callers get a photo album folder without knowing which storage API the device has.
 */
package com.telbeto.camera;

import java.io.File;

/**
 * Tells where on external storage the photo album of the given name lives. The sign-up and
 * profile screens pick the Froyo kind on API 8 and later, the base kind before.
 */
public abstract class AlbumStorageDirFactory {

	/**
	 * Only builds a path; the folder is neither checked nor created here.
	 */
	public abstract File getAlbumStorageDir(String albumName);
}
