package com.renvedor.mobile.service.mydata;

/**
 * 最新版本: version name, force 1 for a forced update, the description and the apk url.
 */
public class VersionAppLastVer {
    String version;
    int force;
    String desc;
    String url;

    public String getVersion() {
        return version;
    }

    public int getForce() {
        return force;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
