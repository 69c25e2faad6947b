package com.xiaomi.migamechannel.callback;

import com.xiaomi.migamechannel.MiGameOfficialWebsiteShareContentType;
import com.xiaomi.migamechannel.MiGameOfficialWebsiteShareType;

/**
 * Calls from the website page to the game.
 */
public interface MiGameOfficialWebsiteCallback {
    /**
     * The page was closed; params is the query of a migame://action link, or null for the close
     * button.
     */
    void finish(String params);

    /**
     * The page asks the game to share; absent fields are null.
     */
    void share(MiGameOfficialWebsiteShareType type, MiGameOfficialWebsiteShareContentType contentType,
               String text, String title, String description, byte[] thumbImageData,
               byte[] imageData, String url);
}
