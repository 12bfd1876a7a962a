/*
 * Contract for an HTTP service whose single init method returns an IHttpService.
 */
package com.garnoza.ajz.network;

public interface IHttpService {

    IHttpService init();
}
