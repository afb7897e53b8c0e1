/*
 * Describes a failed task or listing by an int type.
 */
package sdk.common.base.dispatch;

/**
 * A failed task or listing, told apart by its type.
 */
public interface DownloadError {

    int getType();
}
