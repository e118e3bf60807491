/*
 * Download callback that reports an int progress value and then the finished File.
 */
package com.renbenix.mainaplication.inf;

import java.io.File;

public interface IOnFileDownload {
    void onFileProcessChange(int p);

    void onFileDownload(File file);
}
