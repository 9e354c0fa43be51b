/*
 * Declares one no-argument method for objects exposing a single service action.
 */
package com.tellavex.electronicworkshop.service;

public interface IService {
    void invokeServiceMethod();
}
