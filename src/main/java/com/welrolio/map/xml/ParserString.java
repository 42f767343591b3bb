package com.welrolio.map.xml;

import com.welrolio.map.types.WelrolioMapType;

import java.io.InputStream;

/**
 * 返回字符数据接口
 *
 * @param <T>
 */
public interface ParserString<T extends WelrolioMapType>
{
    /**
     * 解析输入流
     * @param is
     * @return
     */
    T parse(InputStream is);
}
