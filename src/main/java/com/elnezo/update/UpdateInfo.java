/*
 * Details of a new version, filled from a JSON object. It is Serializable with a fixed
 * serialVersionUID, so the serialized form stays compatible when the class changes.
 */
package com.elnezo.update;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 新版本信息，fileLength为可读的大小，如"2.50MB"
 */
public class UpdateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
    public String filename;
    public String fileLength;
    public String fileMd5;
    public String packageName;
    public String version;
    public int versionCode;

    public void parseObject(JSONObject obj) {
        url = obj.optString("url");
        filename = obj.optString("filename");
        // A readable size such as "2.50MB"; Utils.parseFileLength turns it back into bytes.
        fileLength = obj.optString("fileLength");
        fileMd5 = obj.optString("fileMd5");
        packageName = obj.optString("packageName");
        version = obj.optString("version");
        versionCode = obj.optInt("versionCode");
    }
}
