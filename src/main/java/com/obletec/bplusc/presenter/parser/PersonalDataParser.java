/*
 * Reads a whole page from a stream and keeps the text between the body start and end tags when
 * both are present. That text is parsed as JSON, and its memberFlag string is stored in a field.
 * The field is shared through one lazily created instance.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.util.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 解析个人资料页（personaldata.jsp）：&lt;body&gt;中是JSON，读取会员标识memberFlag
 */
public final class PersonalDataParser
{
    private static PersonalDataParser instance;

    /**
     * 会员标识，"true"表示会员，未解析时为空串
     */
    public String memberFlag = "";

    private PersonalDataParser()
    {
    }

    public static synchronized PersonalDataParser getInstance()
    {
        if (instance == null)
        {
            instance = new PersonalDataParser();
        }
        return instance;
    }

    /**
     * 读取页面内容并更新memberFlag；内容无法解析时memberFlag置为空串
     */
    public void parse(InputStream stream)
    {
        // memberFlag is cleared first, so a read or parse failure leaves the empty string instead
        // of the previous result.
        memberFlag = "";
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = stream.read(buffer)) != -1)
            {
                out.write(buffer, 0, len);
            }
            String text = new String(out.toByteArray(), "UTF-8");
            int start = text.indexOf("<body>");
            int end = text.indexOf("</body>");
            // Unless both body tags are present in that order, the whole text is parsed as JSON.
            // Otherwise only the part between them is used, such as {"memberFlag":"true"}.
            if (start >= 0 && end > start)
            {
                text = text.substring(start + "<body>".length(), end);
            }
            JSONObject json = new JSONObject(text.trim());
            // optString returns the empty string when the key is absent.
            memberFlag = json.optString("memberFlag", "");
        }
        catch (IOException e)
        {
            Logger.error("PersonalDataParser", "read personal data failed: " + e.toString());
        }
        catch (Exception e)
        {
            Logger.error("PersonalDataParser", "parse personal data failed: " + e.toString());
        }
    }
}
