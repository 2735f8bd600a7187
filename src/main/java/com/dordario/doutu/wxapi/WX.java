package com.dordario.doutu.wxapi;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * The WeChat API, created and registered by MyApplication.
 */
public class WX {
    public static IWXAPI api;
}
