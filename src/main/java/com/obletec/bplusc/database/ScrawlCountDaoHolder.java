/*
 * Creates the single ScrawlCountDao through its byte-argument constructor when this holder class
 * is first loaded.
 */
package com.obletec.bplusc.database;

final class ScrawlCountDaoHolder
{
    static final ScrawlCountDao instance = new ScrawlCountDao((byte) 0);
}
