/*
 * Callback that receives a newly chosen reading-speed setting index.
 */
package com.obletec.bplusc.reader;

public interface SpeedChangeListener
{

    /**
     * 语速设置更改
     * 
     * @param speedIndex
     *            语速设置值索引
     */
    public abstract void onSpeedChanged(int speedIndex);
}
