package cn.waps.install;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * 安装对话框
 */
class InstallDialog
		extends Dialog
{
	InstallDialog(final Context context, final DownloadTask task)
	{
		super(context);
		setTitle(task.fileName);
		Button install = new Button(context);
		install.setText("安装");
		install.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// run() is called directly, so the install runs on the UI thread inside the click.
				new InstallRunnable(task, InstallDialog.this, context).run();
			}
		});
		setContentView(install);
	}
}
