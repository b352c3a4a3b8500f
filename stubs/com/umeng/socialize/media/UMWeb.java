// Stands in for Umeng share's UMWeb: a link to share with its title, text and thumbnail.
package com.umeng.socialize.media;

public class UMWeb {
    private final String mUrl;
    private String mTitle, mDescription;
    private UMImage mThumb;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public String toUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return mTitle + " | " + mDescription + " | " + mUrl + " | " + mThumb;
    }
}
