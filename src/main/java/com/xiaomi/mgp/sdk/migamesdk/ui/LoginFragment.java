/*
 * The login window builds one square per registered login plug-in, including the visitor, and
 * forwards clicks, close, resume and dismiss to the presenter. setLoginFragment must be called
 * before it is shown, because every callback goes through mListener.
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
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

/**
 * The login window: a square per login plug-in, and a close button.
 */
public class LoginFragment extends DialogFragment {
    private MIContact.ILoginFragment mListener;

    public void setLoginFragment(MIContact.ILoginFragment listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutId(getActivity(), "migame_fragment_login"), container, false);
        ViewGroup squares = (ViewGroup) view.findViewById(R.id.mipay_method_square);
        // Unlike the bind window, this loop skips no channel, so the visitor square appears too,
        // in the key-set order of the plug-in map.
        for (final int channelId : MiGameSdk.getInstance().getPluginParams().getUserPlugins().keySet()) {
            Channels.addLoginSquare(squares, channelId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This window always passes true for isShowProcess.
                    mListener.onLoginFragmentClicked(channelId, true);
                }
            });
        }
        view.findViewById(ResourcesUtils.getViewId(getActivity(), "btn_close_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only notifies the presenter; this class does not dismiss itself here.
                mListener.onLoginFragmentClose();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.onLoginFragmentResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwarded after the base class has handled the dismissal.
        mListener.onLoginFragmentDissmiss();
    }
}
