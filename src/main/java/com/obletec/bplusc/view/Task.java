/*
 * Single-method command contract; execute runs whatever work the implementer supplies.
 */
package com.obletec.bplusc.view;

public interface Task
{
    public void execute();
}
