/*
 * Launcher activity whose only work is to start the game entry activity, resolved by class name at
 * runtime, with a fade transition. The splash and activity-mode hooks are left empty.
 */
package com.rendario.galabasesdk.channel;

import com.rendario.galabasesdk.base.GalaBaseInitActivity;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * 
 * InitActivity 是一个初始化活动类，继承自 GalaBaseInitActivity。
 * 用于初始化游戏相关的数据和配置，并跳转到游戏入口活动。
 * 
 */
public class InitActivity extends GalaBaseInitActivity {

    /**
     * 初始化游戏的方法。
     * 通过获取游戏入口活动的类信息，并启动该活动实现游戏初始化过程。
     */
    @Override
    public void initGame() {
        // If the resolved class cannot be loaded, the error is logged and no activity is started,
        // so the flow stops on this screen.
        try {
            // 获取游戏入口活动的类信息
            Class<?> entryActivityClass = Class.forName(getActivities(this, ".GameEntry"));
            // 启动游戏入口活动
            baseStartActivity(entryActivityClass);
            // 开场过渡动画配置
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } catch (ClassNotFoundException e) {
            // 记录异常日志
            GalaLogManager.e(e);
        }
    }

    /**
     * 初始化闪屏相关数据，此处无需处理。
     */
    @Override
    public void initSplashData() {
    }

    /**
     * 当活动为正常模式时要执行的操作，此处无需处理。
     */
    @Override
    public void doWhenActivityNormal() {
    }

    /**
     * 当活动为重复模式时要执行的操作，此处无需处理。
     */
    @Override
    public void doWhenActivityDuplicate() {
    }

}
