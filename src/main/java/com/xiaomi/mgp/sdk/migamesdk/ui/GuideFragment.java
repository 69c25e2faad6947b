/*
 * Wires three buttons to one click handler that forwards the clicked view's id, and forwards
 * resume and dismiss to the presenter. The presenter must compare that id with the ids
 * ResourcesUtils gives for these names. setGuideFragment must be called first, because every
 * callback goes through mListener.
 */
package com.xiaomi.mgp.sdk.migamesdk.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.mgp.sdk.migamesdk.code.MIContact;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

/**
 * The visitor's guide to binding an account: bind, back and close buttons, each handed to the
 * presenter by its view id.
 */
public class GuideFragment extends DialogFragment implements View.OnClickListener {
    private MIContact.IGuideFragment mListener;

    public void setGuideFragment(MIContact.IGuideFragment listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutId(getActivity(), "migame_fragment_guide"), container, false);
        // Each name must exist in the layout, or findViewById returns null and setOnClickListener
        // throws.
        for (String button : new String[]{"btn_bind_guide", "btn_visitor_back", "btn_close_guide"}) {
            view.findViewById(ResourcesUtils.getViewId(getActivity(), button)).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Passes the raw view id; this class does not tell the three buttons apart.
        mListener.onGuideFragmentClicked(v.getId());
    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.onGuideFragmentResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mListener.onGuideFragmentDismiss();
    }
}
