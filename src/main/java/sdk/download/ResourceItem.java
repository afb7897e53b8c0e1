/*
 * Pairs a resource's source URL with the file path it is saved to.
 */
package sdk.download;

/**
 * One resource of a session listing: where to fetch it and where to store it.
 */
final class ResourceItem {

    String url;

    String path;

    ResourceItem(String url, String path) {
        this.url = url;
        this.path = path;
    }
}
