package com.tellavex.electronicworkshop.bean;

/**
 * A province.
 */
public class ProviceInfo {
}
