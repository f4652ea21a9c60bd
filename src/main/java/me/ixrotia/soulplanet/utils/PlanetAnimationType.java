package me.ixrotia.soulplanet.utils;

/**
 * 星体动画类型
 */
public enum PlanetAnimationType {
    /**
     * 心跳动画
     */
    HEARTBEAT,
    /**
     * 旋转动画
     */
    ROTATE,
    /**
     * 淡入淡出动画
     */
    FADE,
    /**
     * 浮动动画
     */
    FLOAT,
    /**
     * 摆动动画
     */
    WOBBLE,
    /**
     * 光环动画
     */
    PULSE_RING,
    /**
     * 抖动动画
     */
    SHAKE
}
