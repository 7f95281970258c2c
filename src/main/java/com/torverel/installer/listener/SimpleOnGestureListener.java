package com.torverel.installer.listener;

import android.view.GestureDetector;

/**
 * 手势监听：默认什么都不做，用的时候只重写需要的方法（如 onFling）
 */
public class SimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

}
