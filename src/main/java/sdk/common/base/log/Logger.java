/*
 * Passes each SDK message to the app's logger under one fixed tag.
 */
package sdk.common.base.log;

/**
 * The push SDK's log line, written to the app's log.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String message) {
        com.obletec.bplusc.util.Logger.info("gexin", message);
    }
}
