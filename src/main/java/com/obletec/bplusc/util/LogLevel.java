/*
 * Four severities, and TrackLogHelper.writeLog picks a separate logging call for each.
 */
package com.obletec.bplusc.util;

enum LogLevel {
    CM_ERROR,
    CM_WARN,
    CM_INFO,
    CM_DEBUG
}
