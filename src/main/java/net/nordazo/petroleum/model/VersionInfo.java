/*
 * Holds a version string and a URL. The setters assign the capitalised fields directly because the
 * parameter names differ only in case.
 */
package net.nordazo.petroleum.model;

public class VersionInfo {
    private String Version;
    private String Url;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }
}
