// Stand-in for the analytics SDK (outside code): records every collected event as a map with an "event"
// key and hands the login, register, order, pay, launch and exit events to the registered upload listeners.
package com.collect.monitor.sdk;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MonitorManage {
    private static final MonitorManage INSTANCE = new MonitorManage();
    private static final List<String> UPLOADED = Arrays.asList("login", "register", "order", "pay", "launch", "exit");
    private final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());
    private final List<uploadMonitorLogListener> listeners = new CopyOnWriteArrayList<>();

    public interface uploadMonitorLogListener {
        void uploadData(Map<String, String> content);
    }

    public static MonitorManage getInstance() {
        return INSTANCE;
    }

    public void addMonitorListener(uploadMonitorLogListener listener) {
        listeners.add(listener);
    }

    public List<Map<String, String>> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public void collectInit(Application app, String channel, String version) {
        collect(event("init", "package", app.getPackageName(), "channel", channel, "version", version));
    }

    public void onLaunchApp(Activity activity) {
        collect(event("launch", "activity", activity.getClass().getName()));
    }

    public void onExit(Activity activity) {
        collect(event("exit", "activity", activity.getClass().getName()));
    }

    public void onPause(Activity activity) {
        collect(event("pause", "activity", activity.getClass().getName()));
    }

    public void onResume(Activity activity) {
        collect(event("resume", "activity", activity.getClass().getName()));
    }

    public void collectLogin(String type, String uid) {
        collect(event("login", "type", type, "uid", uid));
    }

    public void collectRegister(String type, String uid) {
        collect(event("register", "type", type, "uid", uid));
    }

    public void collectOrderId(Activity activity, String orderId, String payMethod, String currency, float amount) {
        collect(event("order", "order_id", orderId, "pay_method", payMethod, "currency", currency, "amount", "" + amount));
    }

    public void collectPay(Activity activity, String desc, String name, String id, int num, String orderId,
                           String payMethod, String currency, float amount, boolean success) {
        collect(event("pay", "product_desc", desc, "product_name", name, "product_id", id, "num", "" + num,
                "order_id", orderId, "pay_method", payMethod, "currency", currency, "amount", "" + amount,
                "success", "" + success));
    }

    private static Map<String, String> event(String name, String... pairs) {
        Map<String, String> map = new HashMap<>();
        map.put("event", name);
        map.put("time", "" + System.currentTimeMillis());
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private void collect(Map<String, String> event) {
        events.add(event);
        if (UPLOADED.contains(event.get("event"))) {
            for (uploadMonitorLogListener listener : listeners) {
                listener.uploadData(new HashMap<>(event));
            }
        }
    }
}
