/*
 * Describes a finished task or listing by an int type.
 */
package sdk.common.base.dispatch.handler;

/**
 * A finished task or listing, told apart by its type.
 */
public interface DownloadResponse {

    int getType();
}
