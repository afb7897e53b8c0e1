/*
 * Declares the single lookup that turns a reference inside a book into a local file path.
 */
package com.obletec.bplusc.reader.parser.impl;

/**
 * A book source whose pages refer to files inside the book (the images of an epub): resolvePath
 * turns such a reference into a local file path, or null when the book does not hold it.
 */
public interface ResourcePathResolver {
    String resolvePath(String path);
}
