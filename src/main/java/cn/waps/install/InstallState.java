package cn.waps.install;

/**
 * 安装状态
 */
class InstallState
{
	// 已启动安装, 等待安装完成
	static boolean installStarted;
}
