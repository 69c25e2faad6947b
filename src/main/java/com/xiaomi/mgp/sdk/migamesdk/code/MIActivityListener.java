package com.xiaomi.mgp.sdk.migamesdk.code;

import android.content.Intent;
import android.os.Bundle;

/**
 * The game activity's events, as MiGameSdk hands them to the plug-ins that registered.
 */
public interface MIActivityListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onCreate();
}
