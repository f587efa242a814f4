package com.welbera.ekonkar.model;

/**
 * One photo of the Live Photos search: its title and picture URL.
 */
public class LiveImagesBeanItem {
    public String name;
    public String url;

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
