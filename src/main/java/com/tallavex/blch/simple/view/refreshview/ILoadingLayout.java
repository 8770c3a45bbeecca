package com.tallavex.blch.simple.view.refreshview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 该接口主要是定义了关于一个下拉加载、上拉刷新头的布局设计功能.
 */
public interface ILoadingLayout
{
    // <editor-fold desc="--------------------------共有方法--------------------------">

    //--------------------------共有方法--------------------------
    /**
     * 该方法的作用是设置最近更新的布局
     * @param label 具体显示最近更细内容
     */
    void setLastUpdatedLabel(CharSequence label);

    /**
     * 该方法的作用是设置加载中的图片
     * @param imageDrawable 显示在头部加载中状态下的图片
     */
    void setLoadingDrawable(Drawable imageDrawable);
    // </editor-fold>

    // <editor-fold desc="--------------------------初始化下拉状态 头部布局下拉文字信息 方法--------------------------">

    //--------------------------初始化下拉状态 头部布局下拉文字信息 方法--------------------------
    /**
     * Set the text to display when the user has pulled this event to so that they will release.
     * @param pullLabel - Text/CharSequence to display
     */
    void setPullLabel(CharSequence pullLabel);
    // </editor-fold>

    // <editor-fold desc="--------------------------加载中状态 头部布局下拉文字信息 方法--------------------------">

    //--------------------------加载中状态 头部布局下拉文字信息 方法--------------------------
    /**
     * Set the text to display while the event is refreshing
     * @param refreshingLabel - Text/CharSequence to display
     */
    void setRefreshingLabel(CharSequence refreshingLabel);
    // </editor-fold>

    // <editor-fold desc="--------------------------释放刷新状态 头部布局下拉文字信息 方法--------------------------">

    //--------------------------释放刷新状态 头部布局下拉文字信息 方法--------------------------
    /**
     * Set the text to display when the user has pulled past the refresh point, so that they will release.
     * @param releaseLabel - Text/CharSequence to display
     */
    void setReleaseLabel(CharSequence releaseLabel);

    // </editor-fold>

    // <editor-fold desc="--------------------------字体 方法--------------------------">

    //--------------------------字体 方法--------------------------
    /**
     * Set the typeface to be used on the text views
     * @param tf - Typeface
     */
    public void setTextTypeface(Typeface tf);
    // </editor-fold>

}
