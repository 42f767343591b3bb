package com.welrolio.map.types;

/**
 * 用于标识接口响应转换成的实体。
 *
 */
public interface WelrolioMapType {

}
