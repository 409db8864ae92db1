package com.sankuai.waimai.router;

import com.sankuai.waimai.router.method.Func2;
import com.sankuai.waimai.router.method.Func3;
import com.sankuai.waimai.router.method.Func4;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Stand-in for the WMRouter library's Router: finds services registered with ServiceLoader, and
 * calls method services, which are Func2, Func3 or Func4 implementations registered under a key.
 */
public class Router {

    private Router() {
    }

    /**
     * Null when nothing is registered under the interface and key.
     */
    public static <I, T extends I> T getService(Class<I> clazz, String key) {
        return ServiceLoader.load(clazz, key);
    }

    /**
     * The number of arguments picks the function type (two for Func2 and so on). Null when no
     * function of that type is registered under the key.
     */
    @SuppressWarnings("unchecked")
    public static Object callMethod(String key, Object... args) {
        switch (args.length) {
            case 2: {
                Func2<Object, Object, Object> func = getService(Func2.class, key);
                return func == null ? null : func.call(args[0], args[1]);
            }
            case 3: {
                Func3<Object, Object, Object, Object> func = getService(Func3.class, key);
                return func == null ? null : func.call(args[0], args[1], args[2]);
            }
            case 4: {
                Func4<Object, Object, Object, Object, Object> func = getService(Func4.class, key);
                return func == null ? null : func.call(args[0], args[1], args[2], args[3]);
            }
            default:
                return null;
        }
    }
}
