/*
 * Extracts the login token string from a parsed server response.
 */
package com.obletec.bplusc.login;

import java.util.ArrayList;

import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.model.ResponseNode;

public final class TokenParser {
    // 从响应中解析令牌
    public static String extractToken(ResponseData responseData) {
    	// The empty string is the result for a null response, a missing GetTokenRsp or token node,
    	// or any exception.
    	String token = "";
    	
        try {
        	if (responseData != null) {
        		ArrayList<ResponseNode> response = responseData.getNodes(
        	                "Response.GetTokenRsp");

        	        if (response != null && response.size() > 0) {
        	            // Only the first GetTokenRsp node and its first token child are read; any
        	            // others are ignored.
        	            ResponseNode node = response.get(0);

        	            ArrayList<ResponseNode> tokens = node.getChildren("token");

        	            if (tokens != null && tokens.size() > 0) {
        	                node = tokens.get(0);

        	                token = node.getValue();
        	                return token;
        	            }
        	        }
        		
        	} else {
        		return token;
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }   
}
