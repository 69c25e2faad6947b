/*
 * The bind window builds one square per registered login plug-in except the visitor, and forwards
 * square clicks, the close button, resume and dismiss to the presenter. setBindFragment must be
 * called before the window is shown, because every callback here goes through mListener.
 */
package com.xiaomi.mgp.sdk.migamesdk.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldadex.sdk.R;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

/**
 * The bind window: a square per login plug-in a visitor account can be bound to, and a close
 * button.
 */
public class BindFragment extends DialogFragment {
    private MIContact.IBindFragment mListener;

    public void setBindFragment(MIContact.IBindFragment listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutId(getActivity(), "migame_fragment_bind"), container, false);
        ViewGroup squares = (ViewGroup) view.findViewById(R.id.mipay_method_square);
        // Squares appear in the key-set order of the plug-in map.
        for (final int channelId : MiGameSdk.getInstance().getPluginParams().getUserPlugins().keySet()) {
            // The visitor channel gets no square, so only other login channels are offered for
            // binding.
            if (channelId == Constants.USER_VISITOR) {
                continue;
            }
            Channels.addLoginSquare(squares, channelId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // channelId is a final loop variable, so each square reports its own channel.
                    mListener.onBindFragmentClicked(channelId);
                }
            });
        }
        view.findViewById(ResourcesUtils.getViewId(getActivity(), "btn_close_bind")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onBindFragmentClose();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.onBindFragmentResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The presenter hears of the dismissal after the base class has handled it.
        mListener.onBindFragmentDissmiss();
    }
}
