/*
 * Stand-in for the stonesun analytics SDK's interface-call info (com.stonesun.mandroid.b.a_2, a short
 * name): interface name, its parameters and its return code.
 */
package com.stonesun.mandroid.b;

public class a_2 {

    private final String name;
    private final String params;
    private final String retCode;

    public a_2(String name, String params, String retCode) {
        this.name = name;
        this.params = params;
        this.retCode = retCode;
    }

    @Override
    public String toString() {
        return "interface=" + name + ",params=" + params + ",retCode=" + retCode;
    }
}
