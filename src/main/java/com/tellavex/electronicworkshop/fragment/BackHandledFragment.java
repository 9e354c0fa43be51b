package com.tellavex.electronicworkshop.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tellavex.electronicworkshop.iml.BackHandledInterface;

/**
 * A fragment that registers itself with a BackHandledInterface host when it starts.
 * onBackPressed returns true when the fragment consumed the back key.
 */
public abstract class BackHandledFragment extends Fragment {

    protected BackHandledInterface mBackHandledInterface;

    public abstract boolean onBackPressed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof BackHandledInterface) {
            mBackHandledInterface = (BackHandledInterface) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mBackHandledInterface != null) {
            mBackHandledInterface.setSelectedFragment(this);
        }
    }
}
