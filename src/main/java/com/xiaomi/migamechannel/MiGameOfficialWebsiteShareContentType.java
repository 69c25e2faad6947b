package com.xiaomi.migamechannel;

/**
 * What a share holds; the page sends the ordinal as "content". TextOnly uses the text, Image the
 * image data, WebPage the title, description, thumbnail and url.
 */
public enum MiGameOfficialWebsiteShareContentType {
    TextOnly,
    Image,
    WebPage
}
