/*
 * When any message arrives, unregisters the owner's receiver and clears the reference, so messages
 * after the first do nothing.
 */
package com.cyrevan.download;

import android.os.Handler;
import android.os.Message;

/**
 * Receiver清理工作类
 */
final class ReceiverCleanupHandler extends Handler {

    //在注销广播接收器时需要使用到外部类实例变量，所以注入外部类实例
    private DensityUtils owner;

    ReceiverCleanupHandler(final DensityUtils owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);

        // The null check matters because unregisterReceiver throws IllegalArgumentException for a
        // receiver that is no longer registered.
        if (owner.receiver != null) {
            //回收内部资源（广播接收器）。
            owner.context.unregisterReceiver(owner.receiver);
            owner.receiver = null;
        }
    }
}
