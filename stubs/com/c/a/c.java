/*
 * Stand-in for the com.c.a analytics SDK's event kind (com.c.a.c, a short name).
 */
package com.c.a;

public enum c {
    E_UM_NORMAL
}
