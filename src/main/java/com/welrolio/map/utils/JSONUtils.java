/*
 * Turns a raw service response string into a WelrolioMapType through the given parser, after
 * stripping a ReturnData wrapper if one is present. JSON errors and an "error" reply both come out
 * as WelroLioMapException.
 */
package com.welrolio.map.utils;

import android.util.Log;

import com.welrolio.map.error.WelroLioMapCredentialsException;
import com.welrolio.map.error.WelroLioMapException;
import com.welrolio.map.error.WelroLioMapParseException;
import com.welrolio.map.parsers.json.Parser;
import com.welrolio.map.types.WelrolioMapType;

import java.io.IOException;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONUtils {


    /**
     * Arrays go straight to parser.parse(JSONArray). For objects, the first key is checked for
     * "error" before the object goes to parser.parse(JSONObject).
     */
    public static WelrolioMapType consume(Parser<? extends WelrolioMapType> parser, String content) throws WelroLioMapCredentialsException, WelroLioMapParseException, WelroLioMapException, IOException {

        try {
            Log.v("c", "http response: " + content);
            String body = null;
            // Wrapped responses such as MAjaxRequest.ReturnData(1,{"a":2}) are cut down to the
            // text after the first comma, giving {"a":2}, over line breaks too. A body that does
            // not match is parsed as it is, and fails as JSON.
            if (content.startsWith("MAjaxRequest.ReturnData")) {
                // The lazy part stops at the first comma, and the greedy group runs to the last
                // closing parenthesis, so nested parentheses inside the body survive.
                String regex = "MAjaxRequest.ReturnData\\(.*?,(.*)\\)"; // 正则表达式
                Pattern p = Pattern.compile(regex, Pattern.DOTALL);
                Matcher m = p.matcher(content);
                // Falls back to the unchanged content when the pattern does not match.
                body = content;
                if (m.find()) {
                    body = m.group(1);
                }
            }else{
                body = content;
            }

            JSONTokener tokener = new JSONTokener(body);
            // Reads only the first value to tell an array from an object; the body is then parsed
            // again in full. Any other first value, such as a bare string, goes to the object
            // branch and fails there.
            Object firstValue = tokener.nextValue();

            WelrolioMapType result;
            if ( firstValue instanceof JSONArray){
                JSONArray jsonArray = new JSONArray(body);
                result = parser.parse(jsonArray);
            } else{

                JSONObject json = new JSONObject(body);
                Iterator<String> it = json.keys();
                if (!it.hasNext()) {
                    throw new WelroLioMapException("错误解析响应，没有一个子键的对象。");
                }
                // Only the first key the iterator returns is checked. If it is "error", its string
                // value becomes the exception message.
                String key = it.next();
                if (key.equals("error")) {
                    throw new WelroLioMapException(json.getString(key));
                } else {
                    result = parser.parse(json);
                }
            }


            return result;
        } catch (JSONException ex) {
            Log.v("n","--------ddddddddd---------"+ex.getMessage());
            // Any JSON syntax or type error is rethrown as WelroLioMapException carrying the
            // parser's message.
            throw new WelroLioMapException(ex.getMessage());
        }


    }

}
