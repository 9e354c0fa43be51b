package com.tellavex.electronicworkshop.iml;

import com.tellavex.electronicworkshop.fragment.BackHandledFragment;

/**
 * Implemented by the host activity, so that a fragment can tell it that it wants the back key.
 */
public interface BackHandledInterface {
    void setSelectedFragment(BackHandledFragment backHandledFragment);
}
