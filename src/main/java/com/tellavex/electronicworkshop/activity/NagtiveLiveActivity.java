/*
 * Hosts a single NewNavLiveFragment inside the layout_live container and does nothing else.
 * onCreate reuses a fragment the manager already holds under the tag "tag", and adds a new one
 * only if none is there.
 */
package com.tellavex.electronicworkshop.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.fragment.NewNavLiveFragment;

public class NagtiveLiveActivity extends BaseActivity {

    private FrameLayout layoutLive;
    private NewNavLiveFragment liveFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nagtive_live);
        layoutLive = (FrameLayout) findViewById(R.id.layout_live);
        // A new fragment instance is created only when none was restored.
        liveFragment = (NewNavLiveFragment) getSupportFragmentManager().findFragmentByTag("tag");
        if (liveFragment == null) {
            liveFragment = new NewNavLiveFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The tag passed here must match the one looked up above. Otherwise every recreation
            // would add another fragment on top.
            fragmentTransaction.add(R.id.layout_live, liveFragment, "tag");
            fragmentTransaction.commit();
        }
    }
}
