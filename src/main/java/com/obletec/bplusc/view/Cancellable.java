/*
 * Single-method contract exposing cancel(); the implementer decides what a cancel stops.
 */
package com.obletec.bplusc.view;

public interface Cancellable
{
    public void cancel();
}
