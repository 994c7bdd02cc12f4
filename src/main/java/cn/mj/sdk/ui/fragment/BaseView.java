/*
 * Contract for a view that receives a presenter of type T and can close itself.
 */
package cn.mj.sdk.ui.fragment;

public interface BaseView<T> {

    void setPresenter(T presenter);

    void close();
}
