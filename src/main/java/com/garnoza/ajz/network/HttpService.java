package com.garnoza.ajz.network;

/**
 * 网络服务的锁对象：RetrofitService 的单例在它上面同步创建
 */
public final class HttpService {
}
