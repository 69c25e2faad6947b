/*
 * The loading dialog takes touch handling set before its view is built, updates a text or an image
 * once the view exists, and forwards touch and dismiss to the presenter. setLoadingFragment must
 * be called before it is shown.
 */
package com.xiaomi.mgp.sdk.migamesdk.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

/**
 * The loading window shown while a login or bind runs. Touching it, where allowed, asks to switch
 * account; its removal is where the presenter reports the result.
 */
public class LoadingFragment extends DialogFragment {
    private MIContact.ILoadingFragment mListener;
    /**
     * Read only in onCreateView, so it must be set before the view is built; changing it later
     * does not change an existing view.
     */
    private boolean mCanTouch;

    public void setLoadingFragment(MIContact.ILoadingFragment listener) {
        mListener = listener;
    }

    public void setCanTouchAble(boolean canTouch) {
        mCanTouch = canTouch;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutId(getActivity(), "migame_fragment_loading"), container, false);
        // When touch is off, the view has no click listener, so touches do nothing.
        if (mCanTouch) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onLoadingFragmentTouched();
                }
            });
        }
        return view;
    }

    public void refreshLoadingText(int viewId, String text) {
        // Calls made before the view exists, or after it is gone, are ignored. viewId must name a
        // TextView in this layout.
        if (getView() != null) {
            ((TextView) getView().findViewById(viewId)).setText(text);
        }
    }

    public void refreshLoadingAvatar(int viewId, int drawableId) {
        // Ignored when no view exists; viewId must name an ImageView.
        if (getView() != null) {
            ((ImageView) getView().findViewById(viewId)).setImageResource(drawableId);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwarded after the base class has handled the dismissal.
        mListener.onLoadingFragmentDissmiss();
    }
}
