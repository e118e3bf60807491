/*
 * Callback contract reporting download progress as received bytes against total size, then the
 * finished file.
 */
package com.callator.sup.common.utl.file;

import java.io.File;

public interface DownloadProgressListener {
	public void onDownloadSize(long downloadSize, long totalSize);

	public void onDownloadResult(File file);
}
