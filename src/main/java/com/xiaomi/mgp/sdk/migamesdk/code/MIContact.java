package com.xiaomi.mgp.sdk.migamesdk.code;

import java.util.Map;

/**
 * The contracts between the presenters, the plug-ins and the windows.
 */
public interface MIContact {

    /** A login plug-in's answer. */
    interface ILoginPresenter {
        void onLoginSuccess(int channelId, MIUserResult data);

        void onLoginFailed(int channelId, String message);
    }

    /** A login plug-in's answer to a bind. */
    interface IBindPresenter {
        void onBindSuccess(int channelId, MIUserResult result);

        void onBindFailed(int channelId, String desc);
    }

    /** The loading window's events. */
    interface ILoadingFragment {
        void onLoadingFragmentTouched();

        void onLoadingFragmentDissmiss();
    }

    /** The login window's events. */
    interface ILoginFragment {
        void onLoginFragmentClose();

        void onLoginFragmentClicked(int channelId, boolean isShowProcess);

        void onLoginFragmentResume();

        void onLoginFragmentDissmiss();

        boolean isSupportLoginMethod(int channelId);
    }

    /** The visitor guide's events. */
    interface IGuideFragment {
        void onGuideFragmentClicked(int viewId);

        void onGuideFragmentResume();

        void onGuideFragmentDismiss();
    }

    /** The bind window's events. */
    interface IBindFragment {
        void onBindFragmentClose();

        void onBindFragmentClicked(int channelId);

        void onBindFragmentResume();

        void onBindFragmentDissmiss();
    }

    /** A pay plug-in's answer. */
    interface IPayPresenter {
        void onPaySuccess(int code, MIPayResult msg);

        void onPayFailed(int code, String msg);
    }

    /** A pay plug-in's product list. */
    interface IFetchFinishedListener {
        void fetchProductFinished(Map<String, MIProductDetails> map);
    }
}
