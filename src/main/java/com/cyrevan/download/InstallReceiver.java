/*
 * Handles a package broadcast whose data reads package:<name>. It launches that app if it has a
 * launcher activity, deletes the APK at filePath, and then asks its owner's handler to unregister
 * this receiver. setFilePath must be called before the broadcast arrives, because the deletion
 * builds a File from that path.
 */
package com.cyrevan.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;

import java.io.File;

/**
 * 监听安装的广播
 */
public final class InstallReceiver extends BroadcastReceiver {

    //在注销广播接收器时需要使用到外部类实例变量，所以注入外部类实例
    private DensityUtils owner;

    //apk文件路径
    private String filePath;

    public InstallReceiver(final DensityUtils owner) {
        this.owner = owner;
    }

    //设置apk文件路径
    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        String dataString = intent.getDataString();

        //这里得到安装apk的包名，然后启动该程序
        String packageName = dataString.replace("package:", "");
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);

        //没有启动界面的应用不启动
        if (launchIntent != null) {
            context.startActivity(launchIntent);
        }

        //删除apk文件
        File apkFile = new File(filePath);
        if (apkFile.exists()) {
            apkFile.delete();
        }

        //发送消息，以便在Handler中注销广播接收者并回收资源
        owner.handler.sendMessage(new Message());
    }
}
