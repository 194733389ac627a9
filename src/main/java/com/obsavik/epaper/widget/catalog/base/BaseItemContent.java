package com.obsavik.epaper.widget.catalog.base;

/*
* @Describe RV/List中，item单项 表层具体信息
* 在需要使用的时候 就自己改写
*/
public abstract class BaseItemContent {
}
