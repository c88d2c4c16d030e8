package com.cydavan.mztool.base;

import com.uber.autodispose.AutoDisposeConverter;

//所有View层接口的基类
public interface BaseView {

    //显示加载
    void showLoading();
    //隐藏加载
    void hideLoading();
    //显示错误
    void onError(Throwable e);

    // uber AutoDispose 的方法,用于绑定生命周期
    <T> AutoDisposeConverter<T> bindAutoDispose();
}
