/*
 * Stand-in for the stonesun analytics SDK's log level (com.stonesun.mandroid.b_2, a short name).
 */
package com.stonesun.mandroid;

public enum b_2 {
    DEBUG
}
