/*
 * Maps a channel id to a pair of resource names, with the display name at index 0 and the logo at
 * index 1, and builds a clickable square from that pair. Login and pay ids have separate tables,
 * each with its own fallback pair. addLoginSquare fixes the layout and view ids, so windows pass
 * only the channel and a click listener.
 */
package com.xiaomi.mgp.sdk.migamesdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldadex.sdk.R;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

/**
 * The name and logo of each login and pay channel, and the square a window shows for one.
 */
class Channels {
    /**
     * Any id not listed, including an unknown one, falls back to the CHANNEL_XIAOMI pair.
     */
    static String[] user(int channelId) {
        switch (channelId) {
            case Constants.USER_VISITOR:
                return new String[]{Constants.CHANNEL_VISITOR, Constants.LOGO_VISITOR};
            case Constants.USER_GOOGLE:
                return new String[]{Constants.CHANNEL_GOOGLE, Constants.LOGO_GOOGLE};
            case Constants.USER_WECHAT:
                return new String[]{Constants.CHANNEL_WEIXIN, Constants.LOGO_WEIXIN};
            case Constants.USER_TENCENTQQ:
                return new String[]{Constants.CHANNEL_QQ, Constants.LOGO_QQ};
            case Constants.USER_FACEBOOK:
                return new String[]{Constants.CHANNEL_FACEBOOK, Constants.LOGO_FACEBOOK};
            default:
                return new String[]{Constants.CHANNEL_XIAOMI, Constants.LOGO_XIAOMI};
        }
    }

    /**
     * Any pay id not listed falls back to the CHANNEL_MIPAY pair.
     */
    static String[] pay(int channelId) {
        switch (channelId) {
            case Constants.PAY_GOOGLEPAY:
                return new String[]{Constants.CHANNEL_GOOGLEPAY, Constants.LOGO_GOOGLEPAY};
            case Constants.PAY_WEPAY:
                return new String[]{Constants.CHANNEL_WEPAY, Constants.LOGO_WEPAY};
            case Constants.PAY_ALIPAY:
                return new String[]{Constants.CHANNEL_ALIPAY, Constants.LOGO_ALIPAY};
            default:
                return new String[]{Constants.CHANNEL_MIPAY, Constants.LOGO_MIPAY};
        }
    }

    /** Adds a square with the channel's logo and name; its tag is the channel id. */
    static View addSquare(ViewGroup container, int layout, int iconId, int titleId, int channelId, String[] channel,
                          View.OnClickListener listener) {
        Context context = container.getContext();
        // Inflated with attachToRoot false and then added by addView, so the square is added
        // exactly once and can be returned.
        View square = LayoutInflater.from(context).inflate(layout, container, false);
        ((ImageView) square.findViewById(iconId)).setImageResource(ResourcesUtils.getDrawableId(context, channel[1]));
        ((TextView) square.findViewById(titleId)).setText(ResourcesUtils.getString(context, channel[0]));
        // The tag is the boxed int id, so a click handler can read the channel from the view
        // itself.
        square.setTag(channelId);
        square.setOnClickListener(listener);
        container.addView(square);
        return square;
    }

    static View addLoginSquare(ViewGroup container, int channelId, View.OnClickListener listener) {
        return addSquare(container, R.layout.mio_login_item_method_square, R.id.mio_method_square_item_icon,
                R.id.mio_method_square_item_title, channelId, user(channelId), listener);
    }
}
