/*
 * Parses an HTTP-style response from a raw stream and saves its body to a cache file. readResponse
 * gathers bytes into lines and hands each finished line to handleLine. handleLine moves from
 * matching the start line, to collecting headers, to copying exactly Content-Length bytes from the
 * same stream into a file. The owning HttpQueueCallback gets the file path and an isXML flag
 * through its resultBundle, or resultCode "-1" when reading fails.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;

import com.obletec.bplusc.util.CallInfo;
import com.obletec.bplusc.util.StatusCodes;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.TrackLogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

final class HttpResponseReader {
	final HttpQueueCallback owner;
	/**
	 * Used as a 1-based index into ReaderStateSwitchMap.ordinalMap; it returns to WAIT_START_LINE
	 * after each body, so one stream can carry several responses.
	 */
	int state;
	/**
	 * Must be set before readResponse, because the start-line case calls equals on it; the
	 * incoming line is trimmed before comparing.
	 */
	public String startLine;
	InputStream input;
	private Map headers;
	private String contentType;
	private String contentLength;
	private String contentUrl;
	StringBuffer lineBuffer;

	HttpResponseReader(HttpQueueCallback callback) {
		owner = callback;
		state = ReaderState.WAIT_START_LINE;
		headers = new HashMap();
	}

	/**
	 * Reads single bytes so nothing past the header block is buffered away from the body copy,
	 * which reads input directly.
	 */
	void readResponse(InputStream stream) {
		input = stream;
		lineBuffer = new StringBuffer();
		try {
			while (true) {
				int read = input.read();
				if (read == -1) {
					break;
				}
				// A trailing '\r' stays in the line and is removed by trim in handleLine, so CRLF
				// and LF endings both work.
				if ((char) read == '\n') {
					if (handleLine(lineBuffer.toString())) {
						// after the blank line the body is read straight from the stream
						if (state == ReaderState.READ_BODY) {
							handleLine(null);
						}
						lineBuffer = new StringBuffer();
					}
					continue;
				}
				lineBuffer.append((char) read);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			owner.resultCode = "-1";
			owner.notifyCallback();
			String callInfoString = StatusCodes.code03 + (StatusCodes.timeoutLong + 7005);
			TrackLogHelper.getInstance().logError(HttpUtils.getContext(), new CallInfo("Service",
					callInfoString), null, ex);
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				String callInfoString = StatusCodes.code03 + (StatusCodes.timeoutLong + 7005);
				TrackLogHelper.getInstance().logError(HttpUtils.getContext(), new CallInfo("Service",
						callInfoString), null, ex);
			}
		}
	}

	/**
	 * Returns true when the line was used and the buffer may be reset; a start line that does not
	 * match returns false, and the body case returns false after notifying the owner.
	 */
	final boolean handleLine(String string) throws IOException {
		boolean result = true;
		switch (ReaderStateSwitchMap.ordinalMap[(state - 1)]) {
		case 1:
			if (startLine.equals(string.trim())) {
				state = ReaderState.READ_HEADERS;
				return result;
			}
			break;
		case 2:
			if (string.trim().length() > 0) {
				String[] parts = string.trim().split(":", 2);
				StringBuffer value = new StringBuffer();
				if (parts.length >= 2) {
					for (int i = 1;; i++) {
						if (i >= parts.length) {
							headers.put(parts[0], value.toString().trim());
							break;
						}
						value.append(parts[i]);
					}
				}
				return result;
			}
			if (string.trim().length() <= 0) {
				contentLength = ((String) headers.get("Content-Length"));
				contentType = ((String) headers.get("Content-Type"));
				if (headers.containsKey("Content-URL")) {
					contentUrl = ((String) headers.get("Content-URL"));
				}
				state = ReaderState.READ_BODY;
				return result;
			}
			break;
		case 3:
			new StringBuffer().append(contentUrl);
			String suffix = "";
			String type = contentType;
			// The suffix is the Content-Type subtype unless it is xml: "image/jpeg" gives ".jpeg",
			// while "application/xml" or a type without a slash gives none.
			String[] types = type == null ? null : type.split("/");
			if ((types != null) && (types.length > 1)
					&& (!types[1].equalsIgnoreCase("xml"))) {
				suffix = "." + types[1];
			}
			
			// With no Content-URL this is a random number below 10000000; otherwise it is the
			// URL's hashCode plus ".null". Only the image/png branch uses it.
			String fName = contentUrl == null ? String.valueOf((int)(10000000 * Math.random())) : HttpUtils.hashWithSuffix(contentUrl, null);
			String fullName;
			// XML bodies are named by the request URL hash and keep isXML true; the other two
			// branches set it false.
			if (contentType != null && contentType.equals("application/xml")) {
				fullName = StorageUtil.getResponseCacheDir() + HttpUtils.hashOf(owner.requestUrl) + suffix;
			
				File fileDir = new File(StorageUtil.getResponseCacheDir());
				if (!fileDir.exists())
					fileDir.mkdirs();
			} else if (contentType != null && contentType.equals("image/png")) {
				fullName = "/data/data/com.evnoto.client/cache/images/" + fName;
				result = false;
				File fileDir = new File("/data/data/com.evnoto.client/cache/images/");
		        if (!fileDir.exists()) {
		        	fileDir.mkdirs();
		        }
			} else {
				fullName = StorageUtil.getResponseCacheDir() + HttpUtils.hashOf(owner.requestUrl) + suffix;
				File fileDir = new File(StorageUtil.getResponseCacheDir());
				if (!fileDir.exists())
					fileDir.mkdirs();
				result = false;
			}
			
			File file = new File(fullName);
			if (!file.exists()) {
				file.createNewFile();
			}
			
			FileOutputStream outputStream = null;
	        try {
	        	outputStream = new FileOutputStream(file, false);
	            int length = parseContentLength(contentLength);
	            int bytesRead = 0;
	            byte[] buffer = new byte[8*1024];
	            
	        	// Copies at most length bytes in 8 KiB chunks, asking only for the remainder at
	        	// the end so bytes of a following response stay in the stream. For length 20000
	        	// with full reads the sizes are 8192, 8192, 3616. Length 0 leaves an empty file.
	        	// End of stream stops early, and the shorter file is still reported.
	        	while (true) {
	                int bytesLeft = length - bytesRead;
	                if (bytesLeft < 8*1024) {
	                	int count = this.input.read(buffer, 0, bytesLeft);
	                	if (count == -1)
	                		break;
	                	else 
	                		outputStream.write(buffer, 0, count);
	                    
	                    bytesRead += count;
	                    if (bytesRead < length)
	                    	continue;
	                    else 
	                    	break;
	                }
	                
	                int count = this.input.read(buffer, 0, 8*1024);
	                if (count == -1)
	                	break;
	                outputStream.write(buffer, 0, count);
	                bytesRead += count;
	                
	                if (bytesRead >= length)
	                	break;
	            }
	        } finally {
        		try {
        			if (outputStream != null) {
        				outputStream.close();
        			}
    			} catch (IOException ex) {
					ex.printStackTrace();
					String callInfoString = StatusCodes.code03 + (StatusCodes.timeoutLong + 7005);
					TrackLogHelper.getInstance().logError(HttpUtils.getContext(), new CallInfo("Service",
							callInfoString), null, ex);
	
				}
	        }
						
			// A clone is delivered so that later writes to resultBundle for the next response do
			// not change the bundle already handed out.
			owner.resultBundle.putString("filename", file.getPath());
			owner.resultBundle.putBoolean("isXML", result);
			Bundle bundle = (Bundle) owner.resultBundle.clone();
			owner.notifyResult(bundle);
			state = ReaderState.WAIT_START_LINE;
			return false;
		}
		return false;
	}

	/**
	 * Surrounding whitespace is accepted; a null, non-numeric, out-of-int-range or negative value
	 * becomes an IOException.
	 */
	private static int parseContentLength(String value) throws IOException {
		if (value == null) {
			throw new IOException("Content-Length missing");
		}
		int length;
		try {
			length = Integer.parseInt(value.trim());
		} catch (NumberFormatException ex) {
			throw new IOException("Invalid Content-Length: " + value);
		}
		if (length < 0) {
			throw new IOException("Invalid Content-Length: " + value);
		}
		return length;
	}
}
