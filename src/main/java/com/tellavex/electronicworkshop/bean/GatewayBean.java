/*
 * Holds two host/port pairs as strings. Ports are text, so a caller must parse them before any
 * numeric use.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * The chat gateway of a live.
 */
public class GatewayBean {
    private String host;
    private String port;
    private String host_live;
    private String port_live;

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getHost_live() {
        return host_live;
    }

    public String getPort_live() {
        return port_live;
    }
}
