package cn.mj.sdk.ui.fragment;

/**
 * 处理返回键的 Fragment，返回 true 表示已处理
 */
public interface FragmentBackHandler {

    boolean onBackPressed();
}
