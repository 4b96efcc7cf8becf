package cn.waps.model;

/**
 * 应用列表
 */
class AppList
{
}
