package com.fenlelin.fancai.http;

/**
 * 应用使用的异步HTTP客户端, 与 com.loopj.android.http 的实现相同
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
