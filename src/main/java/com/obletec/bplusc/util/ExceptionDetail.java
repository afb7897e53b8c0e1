/*
 * Bundles the interface name, its parameters and the return code of a failed call in three public
 * mutable fields.
 */
package com.obletec.bplusc.util;

/**
 * 异常详情: 接口名、接口参数、返回码
 */
public final class ExceptionDetail {

    public String interfaceName;

    public String interfaceParams;

    public String retCode;

    public ExceptionDetail(String interfaceName, String interfaceParams, String retCode) {
        this.interfaceName = interfaceName;
        this.interfaceParams = interfaceParams;
        this.retCode = retCode;
    }
}
