package com.tellavex.electronicworkshop.activity;

/**
 * The in-app replay of a live (extra "tid"); the screen is LiveReplayActivity.
 */
public class LiveReplayNewActivity extends LiveReplayActivity {
}
