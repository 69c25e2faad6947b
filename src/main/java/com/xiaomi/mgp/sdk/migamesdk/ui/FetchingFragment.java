/*
 * A dialog showing the goods name and the price with its currency. Its arguments must be set
 * before it is shown, with "goods", "price" and an optional "currency", because getArguments is
 * read without a null check.
 */
package com.xiaomi.mgp.sdk.migamesdk.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;

/**
 * Shown while the order's payment is checked: the goods and their price.
 */
public class FetchingFragment extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutId(getActivity(), "migame_fragment_fetching"), container, false);
        // For example, price "9.99" with currency "USD" shows "9.99 USD"; with no currency it
        // shows "9.99 " with a trailing space, and a missing price shows "null".
        Bundle args = getArguments();
        ((TextView) view.findViewById(ResourcesUtils.getViewId(getActivity(), "text_fetching_goods"))).setText(args.getString("goods"));
        ((TextView) view.findViewById(ResourcesUtils.getViewId(getActivity(), "text_fetching_price")))
                .setText(args.getString("price") + " " + (args.getString("currency") == null ? "" : args.getString("currency")));
        return view;
    }
}
