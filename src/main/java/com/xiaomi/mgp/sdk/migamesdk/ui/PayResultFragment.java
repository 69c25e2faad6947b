/*
 * Shows the pay result dialog: the text from the "desc" argument and a confirm and a close button,
 * each reported to one listener along with the dismissal. Every layout and view is found by name
 * through ResourcesUtils, so these names must exist in the app's package, and the listener must be
 * set with setFragmentListener before the dialog is created.
 */
package com.xiaomi.mgp.sdk.migamesdk.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

/**
 * The pay result window: the result's text (its "desc" argument), a confirm and a close button.
 */
public class PayResultFragment extends DialogFragment {
    private OnPayResultFragmentListener mListener;

    public interface OnPayResultFragmentListener {
        void payResultConfirm(PayResultFragment payResultFragment);

        void payResultClose(PayResultFragment payResultFragment);

        void payResultDismiss(PayResultFragment payResultFragment);
    }

    public void setFragmentListener(OnPayResultFragmentListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLayoutId gives 0 for an unknown name, and inflating 0 fails, so the layout name must
        // match a resource.
        View view = inflater.inflate(ResourcesUtils.getLayoutId(getActivity(), "migame_fragment_pay_result"), container, false);
        ((TextView) view.findViewById(ResourcesUtils.getViewId(getActivity(), "text_pay_result"))).setText(getArguments().getString("desc"));
        view.findViewById(ResourcesUtils.getViewId(getActivity(), "btn_pay_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.payResultConfirm(PayResultFragment.this);
            }
        });
        view.findViewById(ResourcesUtils.getViewId(getActivity(), "btn_close_pay_result")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.payResultClose(PayResultFragment.this);
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // super runs first, so the fragment's own dismiss handling is done before the listener
        // hears of it.
        mListener.payResultDismiss(this);
    }
}
