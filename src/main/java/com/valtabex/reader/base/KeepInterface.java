package com.valtabex.reader.base;

/**
 * 标记接口
 */
public interface KeepInterface {

}
