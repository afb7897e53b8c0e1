package com.obletec.bplusc.httpservice.client;

import com.obletec.bplusc.httpservice.download.connection.HttpConnection;
import com.obletec.bplusc.util.ErrorMessages;

import java.io.InputStream;
import java.util.Map;

/**
 * Adapts HttpClientManager to the HttpConnection interface.
 * 
 */
public final class HttpClientAdapter implements HttpConnection {

	/**
	 * httpMangage object.
	 */
	private HttpClientManager httpManger = new HttpClientManager();

	/**
	 * Set extra headers.
	 * 
	 * @param headers
	 *            extra headers
	 */
	@Override
	public final void setHeaders(final Map headers) {

		// These headers and the body last for one sendRequest call only; the manager clears them
		// afterwards.
		httpManger.setExtraHeaders(headers);

	}

	/**
	 * Get response status code.
	 */
	@Override
	public final int getStatusCode() {

		return httpManger.getStatusCode();

	}

	/**
	 * Set body entity type and content.
	 * 
	 * @param type
	 *            body entity type
	 * @param body
	 *            body content
	 */
	@Override
	public final void setBody(final int type, final Object body) {

		httpManger.setRequestBody(type, body);

	}

	/**
	 * Send request.
	 * 
	 * @param url
	 *            request url
	 * @param method
	 *            get or post
	 * 
	 * @return true if send request successfully
	 */
	@Override
	public final boolean sendRequest(final String url, final int method) {

		// Argument order differs: this method takes (url, method) but the manager takes (method,
		// url).
		// a host fixed in the code goes to the wap_host setting when it is set
		return httpManger.sendRequest(method, ErrorMessages.toWapHost(url));

	}

	/**
	 * Get the stream which the data stored in.
	 * 
	 * @return the stream
	 */
	@Override
	public final InputStream getResponseStream() {

		return httpManger.getResponseStream();
	}

	/**
	 * Get header value by the header name.
	 * 
	 * @param headerName
	 *            header name
	 * 
	 * @return header value
	 */
	@Override
	public final String getHeader(final String headerName) {

		return httpManger.getHeader(headerName);

	}
	
	
    /**
     * Timeouts persist across requests until changed. 0 restores the 12000 ms default on the next
     * send.
     */
    @Override
    public final void setConnectTimeout(int connectInterval)
    {
        httpManger.setConnectTimeout(connectInterval);
    }
    @Override
    public final void setSocketTimeout(int socketInterval)
    {
        httpManger.setSocketTimeout(socketInterval);
    }

}
