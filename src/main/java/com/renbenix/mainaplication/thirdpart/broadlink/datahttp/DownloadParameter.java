/*
 * Plain holder for two file paths, a final save path and a temporary path, set and read through
 * getters and setters with no checks.
 */
package com.renbenix.mainaplication.thirdpart.broadlink.datahttp;

public class DownloadParameter {
    private String saveFilePath;
    private String tempFilePath;

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public String getTempFilePath() {
        return tempFilePath;
    }

    public void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }
}
