/*
 * Stand-in for the channel reader library (com.wali.gamecenter.channeltwo), which can't be had
 * here. It reads the channel id written into the app's package file: the comment of the APK's
 * zip archive, which v1 signing leaves outside the signed entries.
 */
package com.wali.gamecenter.channeltwo.v1reader;

import android.content.Context;

import java.util.zip.ZipFile;

public final class ChannelReaderUtil {
    private ChannelReaderUtil() {
    }

    /**
     * The trimmed zip comment of the package file, or null when it has none or can't be read.
     */
    public static String readChannelId(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
