/*
 * Empty subclass of the JPush common service, adding no behaviour.
 */
package com.tellavex.electronicworkshop.service;

import cn.jpush.android.service.JCommonService;

public class MyJGService extends JCommonService {
}
