package com.tellavex.electronicworkshop.bean;

/**
 * A popularity record.
 */
public class RenqiMXDetailBean {
}
