/*
 * Holds one floating-ball configuration in one of two shapes. The five-argument constructor fills
 * show, hide and extra; the nine-argument one fills the VIP icon fields and json. Fields belonging
 * to the other shape stay null, and size and location are fixed once built.
 */
package cn.mj.sdk.ui.floatView;

/**
 * 悬浮球配置：普通悬浮球（show/hide gif 路径）或 VIP 悬浮球（各状态图标地址与下发的原始 json）。
 */
public class FloatViewConfig {
    final int size;
    final int location;
    String show, hide, extra;
    String light, dark, right, left, top, bottom, json;

    public FloatViewConfig(int size, int location, String show, String hide, String extra) {
        this.size = size;
        this.location = location;
        this.show = show;
        this.hide = hide;
        this.extra = extra;
    }

    public FloatViewConfig(int size, int location, String light, String dark, String right, String left,
                           String top, String bottom, String json) {
        this.size = size;
        this.location = location;
        this.light = light;
        this.dark = dark;
        this.right = right;
        this.left = left;
        this.top = top;
        this.bottom = bottom;
        this.json = json;
    }
}
