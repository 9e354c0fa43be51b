package com.tellavex.electronicworkshop.bean;

/**
 * A speaker of a course.
 */
public class SpeakerBean {
}
