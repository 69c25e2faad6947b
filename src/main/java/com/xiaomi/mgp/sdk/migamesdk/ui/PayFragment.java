/*
 * Shows the pay dialog for one order and hands every user action to a single listener.
 * onCreateView fills the name and price from the MiGameOrder in the "order" argument, adds one
 * clickable row per key of the SDK's pay plug-in map, and wires the close button; resume and
 * dismissal are reported too. The listener must be set through setPayFragment before the dialog is
 * created, since each handler calls it without a check.
 */
package com.xiaomi.mgp.sdk.migamesdk.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldadex.sdk.R;
import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

/**
 * The pay window: the order's name and price (its "order" argument), a row per pay plug-in, and a
 * close button.
 */
public class PayFragment extends DialogFragment {
    private OnPayFragmentListener mListener;

    public interface OnPayFragmentListener {
        void payFragmentClose(PayFragment fragment);

        void payFragmentResume(PayFragment payFragment);

        void payFragmentDissmiss(PayFragment fragment);

        /**
         * Gets the key of the row that was clicked, the same int that picked its icon and name.
         */
        void payFragmentClicked(int channel, PayFragment payFragment);
    }

    public void setPayFragment(OnPayFragmentListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mio_activity_paylist, container, false);
        // The caller must put a MiGameOrder under "order"; without the arguments or the key, order
        // is null and the next line throws.
        MiGameOrder order = getArguments().getParcelable("order");
        ((TextView) view.findViewById(R.id.tv_purchase_name)).setText(order.getProductName());
        ((TextView) view.findViewById(R.id.tv_price)).setText(order.getMoney());
        ViewGroup rows = (ViewGroup) view.findViewById(R.id.ll_container);
        // Rows follow the key order of the plug-in map; an empty map leaves only the name, price
        // and close button.
        for (final int channel : MiGameSdk.getInstance().getPluginParams().getPayPlugins().keySet()) {
            Channels.addSquare(rows, R.layout.mio_item_pay, R.id.iv_logo, R.id.tv_name, channel, Channels.pay(channel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // channel is final per loop pass, so each row reports its own key.
                            mListener.payFragmentClicked(channel, PayFragment.this);
                        }
                    });
        }
        view.findViewById(ResourcesUtils.getViewId(getActivity(), "btn_close_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.payFragmentClose(PayFragment.this);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.payFragmentResume(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mListener.payFragmentDissmiss(this);
    }
}
