/*
 * Holds the fields of the latest app version as plain strings with no checks or conversion.
 * Callers compare and parse them themselves.
 */
package com.lzx.iteam.bean;

/**
 * 服务端最新版本信息（GetAppMessageMsg 解析）：是否上线、版本号、下载地址、更新日志。
 */
public class AppMessage {

    /**
     * online is text, not a boolean, so callers must compare it with the server's value.
     */
    private String online;
    private String version;
    private String versionLog;
    private String download;

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionLog() {
        return versionLog;
    }

    public void setVersionLog(String versionLog) {
        this.versionLog = versionLog;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }
}
