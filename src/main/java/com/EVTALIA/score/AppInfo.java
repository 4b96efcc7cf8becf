package com.EVTALIA.score;

import java.io.Serializable;

/**
 * Serializable so it can travel in an Intent Bundle, as DownloadClickListener does when it returns
 * the selected app.
 */
@SuppressWarnings("serial")
public class AppInfo implements Serializable{
	
	private String iconUrl;		// icon
	private String developer;	// 开发商
	private String size;		// 软件大小
	private String description;	// 软件描述
	private String category;	// 软件分类
	private String rating; 		// 评分
	private String score; 		// 评论
	private String screenshotUrl;	// 截图
	private String previewUrl;	// 预览视频
	private String updateTime;	// 更新时间
	private String downloads;	// 下载量
	private String packageName;	// 包名
	private String installTime;	// 安装时间
	private String filePath;	// 文件路径
	private String language;	// 语言
	private String region;		// 地域
	private String channel;		// 渠道
	private String signature;	// 软件签名
	private String title;		// 软件标题
	private String appId;		// 软件ID
	private String versionName;	// 当前版本
	private String downloadUrl;	// 下载地址
	private String author;		// 作者
	private String summary;		// 应用简介
	
	/**
	 * Changing this makes objects serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Leaves every field null. Fill it through the setters.
	 */
	public AppInfo(){
	}
	
	// author and summary are accepted but not stored
	public AppInfo(String iconUrl, String developer, String size,
			String description, String screenshotUrl, String previewUrl,
			String updateTime, String downloads, String packageName,
			String installTime, String downloadUrl,
			String category, String rating, String score, 
			String appId, String versionName, String filePath, 
			String language, String region, String channel, 
			String signature, String author, String summary, String title) {
		// The order of the arguments differs from the order of the fields. Check call sites by
		// position, because every parameter is a String and a swap still compiles. author and
		// summary stay null here. Set them with setAuthor and setSummary.
		this.iconUrl = iconUrl;
		this.developer = developer;
		this.size = size;
		this.description = description;
		this.screenshotUrl = screenshotUrl;
		this.previewUrl = previewUrl;
		this.updateTime = updateTime;
		this.downloads = downloads;
		this.packageName = packageName;
		this.installTime = installTime;
		this.downloadUrl = downloadUrl;
		this.category = category;
		this.rating = rating;
		this.score = score;
		this.appId = appId;
		this.versionName = versionName;
		this.filePath = filePath;
		this.language = language;
		this.region = region;
		this.channel = channel;
		this.signature = signature;
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getDeveloper() {
		return developer;
	}
	public void setDeveloper(String developer) {
		this.developer = developer;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getScreenshotUrl() {
		return screenshotUrl;
	}
	public void setScreenshotUrl(String screenshotUrl) {
		this.screenshotUrl = screenshotUrl;
	}
	public String getPreviewUrl() {
		return previewUrl;
	}
	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getDownloads() {
		return downloads;
	}
	public void setDownloads(String downloads) {
		this.downloads = downloads;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getInstallTime() {
		return installTime;
	}
	public void setInstallTime(String installTime) {
		this.installTime = installTime;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
}
