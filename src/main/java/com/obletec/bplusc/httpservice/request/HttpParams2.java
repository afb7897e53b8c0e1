/*
 * Carries a session id, token, device id and user id as a mutable bean with plain getters and
 * setters and no checks, where each field stays null until it is set.
 */
package com.obletec.bplusc.httpservice.request;

public final class HttpParams2 {

    private String sessionId;

    private String token;

    private String deviceId;

    private String userId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
