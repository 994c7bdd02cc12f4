/*
 * Keeps one shared registry that maps string keys to Fragment and Activity classes, and opens a
 * registered Fragment by key. A jump first runs the key through every added Transform in the order
 * they were added, each one receiving the previous one's output. It then looks the result up in
 * the Fragment map only, creates the Fragment through its no-argument constructor, and puts it
 * into the given container with replace. Routes must be registered before a jump; an unknown key
 * or a failed step shows a short toast instead.
 */
package fusion.mj.communal.business;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * @描述: 跳转统一管理者
 */
public class BRouter {

    /**
     * Created eagerly when the class loads, so get() never returns null and every caller shares
     * the same maps and transform list.
     */
    private static BRouter _instance = new BRouter();

    public static BRouter get() {
        return _instance;
    }

    /**
     * 路由转换接口
     */
    public interface Transform {
        /**
         * 路由key转换
         *
         * @param routerKey 原路由key
         * @return 转换后key
         */
        String transform(String routerKey);
    }

    private Transform _transform;
    private final HashMap<String, Class<? extends Fragment>> _fragmentRouters = new HashMap<>();
    private final HashMap<String, Class<? extends Activity>> _activityRouters = new HashMap<>();
    private final List<Transform> _transforms = new ArrayList<>();

    /**
     * 添加一个路由转换规则
     *
     * @param transform 路由规则
     */
    public void addTransform(Transform transform) {
        // Duplicates are found with equals, so the same instance added twice still runs only once
        // per jump.
        if (_transforms.contains(transform)) {
            return;
        }
        _transforms.add(transform);
    }

    /**
     * 添加一个Fragment路由,通过{@link #jump(FragmentActivity, int, String, Bundle)}可以遍历查找调整到某个Fragment
     */
    public void addFragment(String key, Class<? extends Fragment> targetFragment) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The first registration for a key wins; later calls with the same key are ignored rather
        // than replacing it.
        if (_fragmentRouters.containsKey(key)) {
            return;
        }

        _fragmentRouters.put(key, targetFragment);
    }

    /**
     * 添加一个Activity路由
     */
    public void addActivity(String key, Class<? extends Activity> targetActivity) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (_activityRouters.containsKey(key)) {
            return;
        }

        _activityRouters.put(key, targetActivity);
    }

    /**
     * 执行一个路由跳转,请务必调用{@link #addFragment(String, Class)}添加注册路由
     *
     * @param key fragment key
     */
    public void jump(FragmentActivity activity,
                     int container,
                     String key,
                     Bundle args) {
        if (activity == null) return;
        
        String _key = key;
        // Chained: with two transforms, the second sees the first's result, so the order of
        // addTransform calls matters.
        for (Transform transform : _transforms) {
            _key = transform.transform(_key);
        }
        
        /**
         * 针对Fragment的路由
         */
        Class<? extends Fragment> fragmentClz = _fragmentRouters.get(_key);
        if (fragmentClz != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // A container id of 0 skips the replace and falls through to the failure toast at
                // the end.
                if (fragmentTransaction != null && container != 0) {
                    Fragment fragment = createFragment(fragmentClz, args);
                    if (fragment != null) {
                        fragmentTransaction.replace(container, fragment).commitAllowingStateLoss();
                        return;
                    }
                }
            }
        } else {
            // Shown when no Fragment class is registered under the key after the transforms; the
            // toast names the transformed key, not the one passed in.
            Toast.makeText(activity, String.format(Locale.CHINA, "class by key:%s found from router", _key), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, String.format(Locale.CHINA, "start %s faild", _key), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns null if instantiation fails, which makes jump show the failure toast; the class
     * needs an accessible no-argument constructor.
     */
    private Fragment createFragment(Class<? extends Fragment> clz, Bundle args) {
        try {
            Fragment fragment = clz.newInstance();
            // Every created Fragment gets a non-null arguments Bundle, which is empty when the
            // caller passed null.
            if (args == null) {
                args = new Bundle();
            }
            fragment.setArguments(args);
            return fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
