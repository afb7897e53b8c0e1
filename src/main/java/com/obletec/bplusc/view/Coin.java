/*
 * Holds one falling coin's position and bitmap for CoinRainView. equals calls two coins equal when
 * their x and y gaps are both smaller than this coin's bitmap width and height, so bitmap must be
 * set first; addCoin uses it to reject overlapping coins.
 */
package com.obletec.bplusc.view;

import android.graphics.Bitmap;

/**
 * 金币
 * 
 * 
 */
public final class Coin {
    /**
     * x坐标
     */
    int x;

    /**
     * y坐标
     */
    int y;

    /**
     * 金币图片
     */
    Bitmap bitmap;

    final CoinRainView owner;

    public Coin(CoinRainView _owner) {
        this.owner = _owner;
    }

    /**
     * 相等
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof Coin)) {
            return false;
        }

        Coin objTmp = (Coin) obj;

        int iGap = 1;

        if (Math.abs(objTmp.x - x) < bitmap.getWidth()
                && Math.abs(objTmp.y - y) < bitmap.getHeight()) {
            iGap = 0;
        }

        return (iGap == 0);
    }
}
