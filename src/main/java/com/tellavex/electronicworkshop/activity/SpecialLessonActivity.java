/*
 * Hosts a single LessonNewFragment in the layout_special container, added under the tag "tag".
 * After recreation, the fragment manager's restored instance is found by that tag instead of a
 * second copy being added.
 */
package com.tellavex.electronicworkshop.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.fragment.LessonNewFragment;

public class SpecialLessonActivity extends BaseActivity{

    private FrameLayout layoutSpecial;
    private LessonNewFragment lessonFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_lesson);
        layoutSpecial = (FrameLayout)findViewById(R.id.layout_special);
        // A new fragment instance is created on first creation; when the activity is
        // recreated, the restored fragment is reused.
        if (savedInstanceState != null) {
            lessonFragment = (LessonNewFragment) getSupportFragmentManager().findFragmentByTag("tag");
        }
        if (lessonFragment == null) {
            lessonFragment = new LessonNewFragment();
            //用FragmentManager管理Fragment
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // This tag must match the lookup in the restore branch. With a different string the
            // restored fragment would not be found, and a duplicate would be added over it.
            transaction.add(R.id.layout_special,lessonFragment,"tag");
            transaction.commit();
        }
    }

}
