package com.cyrevan.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;

/**
 * 安装apk，并监听安装完成的广播
 */
public final class DensityUtils {

    Context context;

    BroadcastReceiver receiver;

    Handler handler;

    public DensityUtils(final Context context) {
        this.context = context;
    }

    // dip转为像素
    public static int dip2px(final Context context, final float dpValue) {
        // Adding 0.5 before truncating rounds the result: 3 dp at density 1.5 is 4.5, giving 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // 启动安装程序，安装完成后由InstallReceiver启动应用并删除apk
    public final void install(final Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required because the context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // Each call registers a new receiver; the fields keep only the latest receiver and
        // handler.
        InstallReceiver installReceiver = new InstallReceiver(this);
        installReceiver.setFilePath(uri.getPath());
        receiver = installReceiver;
        handler = new ReceiverCleanupHandler(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // PACKAGE_ADDED carries a package: URI, so without this scheme the filter matches nothing.
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
    }
}
