/*
 * Drives CoinRainView's animation and teardown on the looper of the thread that created it.
 * Message 1 moves each coin down by coinSize pixels, replaces coins past the bottom with new ones
 * above the top, and invalidates, so onDraw posts the next message 1. Message 3 removes
 * toastLayout from the window manager, drops the toast views and then calls release.
 */
package com.obletec.bplusc.view;

import android.os.Handler;
import android.os.Message;

/**
 * >金币效果handler</br>
 */
final class CoinRainHandler extends Handler {
    CoinRainHandler(CoinRainView view) {
        owner = view;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (msg.what == 1) {
            if (owner.coins != null) {
                for (int i = 0; i < owner.coins.size(); i++) {
                    Coin coin = (Coin) owner.coins.get(i);
                    coin.y += owner.coinSize;

                    if (coin.y < owner.screenHeight) {
                        continue;
                    }

                    CoinRainView.recycleBitmap(((Coin) owner.coins.get(i)).bitmap);
                    owner.coins.remove(i);

                    // 删除后添加新的金币
                    int tempX = owner.random
                            .nextInt(owner.screenWidth - owner.coinSize - 5) + 5;
                    int tempY = -owner.coinSize;

                    owner.addCoin(tempX, tempY);
                }
            }

            owner.invalidate();
        } else if (msg.what == 3) {
            try {
                if (owner.windowManager != null) {
                    owner.windowManager.removeView(owner.toastLayout);
                    owner.windowManager = null;
                }

                owner.layoutParams = null;

                if (owner.toastLayout != null) {
                    owner.toastLayout.removeAllViews();
                    owner.toastLayout = null;
                }

                if (owner.messageView != null) {
                    owner.messageView = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs even if removing the toast failed, so the view's resources are still freed.
            owner.release();
        }
    }

    final CoinRainView owner;
}
