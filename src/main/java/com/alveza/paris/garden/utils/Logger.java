/*
 * Routes log output through android.util.Log and gates most methods on the DEBUG constant.
 * d(message) adds the milliseconds since the previous timed call. logRequest and logResponse dump
 * HTTP traffic. logObject walks an object's public getters by reflection and goes into nested
 * objects and lists.
 */
package com.alveza.paris.garden.utils;

import android.util.Log;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.json.JsonHttpContent;
import com.alveza.paris.garden.network.HttpService;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Logger {

    public static final String TAG = "paris_jardin";
    public static final boolean DEBUG = true;
    /**
     * Starts at 0, so the first timed d call prints the milliseconds since the epoch. Both timed d
     * overloads read and update it.
     */
    private static long previousLog;

    public static void v(String tag, String message) {
        if (DEBUG) {
            Log.v(tag, message);
        }
    }

    public static void d(String message) {
        if (DEBUG) {
            // timestamp for performances tests
            d(TAG, "(" + (System.currentTimeMillis() - previousLog) + " ms)" + message);
            previousLog = System.currentTimeMillis();
        }
    }

    public static void d(String message, boolean blockDebug) {
        // Logs only when the caller also passes true, and shares the timing base with d(message).
        if (DEBUG && blockDebug) {
            // timestamp for performances tests
            d(TAG, "(" + (System.currentTimeMillis() - previousLog) + " ms)" + message);
            previousLog = System.currentTimeMillis();
        }
    }

    public static void d(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void d(String tag, String message, Throwable throwable) {
        if (DEBUG) {
            Log.d(tag, message, throwable);
        }
    }

    public static void w(String message) {
        if (DEBUG) {
            w(TAG, message);
        }
    }

    public static void w(String tag, String message) {
        if (DEBUG) {
            Log.w(tag, message);
        }
    }

    public static void w(String tag, String message, Throwable throwable) {
        if (DEBUG) {
            Log.w(tag, message, throwable);
        }
    }

    public static void i(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, message);
        }
    }

    public static void e(String message) {
        if (DEBUG) {
            e(Logger.TAG, message);
        }
    }

    public static void e(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (DEBUG) {
            Log.e(tag, message, throwable);
        }
    }

    public static void logRequest(HttpRequest request) {
        // Unlike the methods above, this is not gated by DEBUG and always logs.
        Log.d(TAG, "=============================");
        Log.d(TAG, "========== REQUEST ==========");
        Log.d(TAG, "=============================");
        Log.d(TAG, "url : " + request.getUrl().toString());
        Log.d(TAG, "method : " + request.getRequestMethod());

        for (Map.Entry<String, Object> entry : request.getHeaders().entrySet()) {
            Log.d(TAG, "header : " + entry.getKey() + " = " + entry.getValue().toString());
        }

        if (request.getContent() != null) {
            // Any non-null content must be JsonHttpContent, or this cast throws. If
            // pretty-printing fails, the content line is left out.
            JsonHttpContent content = (JsonHttpContent) request.getContent();
            try {
                Log.d(TAG, "content : " + content.getJsonFactory().toPrettyString(content.getData()));
            } catch (IOException e) {
            }
        }

        Log.d(TAG, "=============================");
    }

    public static void logResponse(String response) {
        Log.d(TAG, "=============================");
        Log.d(TAG, "========== RESPONSE ==========");
        Log.d(TAG, "=============================");

        try {
            // The body is pretty-printed through the shared JSON factory. On an IOException only
            // the stack trace is printed and the body is not logged.
            Log.d(TAG, HttpService.JSON_FACTORY.toPrettyString(response));
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "=============================");
    }

    /**
     * The objects whose getters are being walked, so that a reference back to one of them is not
     * walked again.
     */
    private static final Set<Object> WALKING = Collections.synchronizedSet(
            Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));

    // log model objects
    public static final void logObject(String tag, Object object) {
        Log.i(tag, "***************************************");

        // add returns false when this exact instance is already being walked higher up, so a cycle
        // prints a marker instead of recursing forever.
        if (object != null && !WALKING.add(object)) {
            Log.i(tag, "*******             " + object.getClass().getSimpleName() + " (already logged above)  *******");
        } else if (object != null) {
            if (object instanceof List) {
                // List elements are logged under Logger.TAG, not the given tag, and the list's own
                // getters are still walked below.
                Logger.logList(Logger.TAG,
                               (List<?>) object);
            } else {
                Log.i(tag, "*******             " + object.getClass().getSimpleName() + "               *******");
            }

            // getMethods returns public methods only, inherited ones included.
            Method[] methodList = object.getClass().getMethods();
            for (int i = 0; i < methodList.length; i++) {
                Method method = methodList[ i ];

                String returnValueType = "";
                Object returnValue = "";
                // only getters (except getClass and get) and "is" methods without arguments are logged
                if (method.getParameterTypes().length != 0
                        || !((!method.getName().equals("getClass") && method.getName().startsWith("get") && !method.getName().equals("get"))
                        || (method.getName().startsWith("is") && method.getTypeParameters().length == 0))) {
                    continue;
                }

                try {
                    // invoke boxes primitive results, so an int getter arrives as Integer and is
                    // printed as a wrapper type. A null result prints nothing.
                    returnValue = method.invoke(object);

                    if (returnValue != null) {
                        returnValueType = returnValue.getClass().getSimpleName();

                        if (returnValue instanceof List) {
                            Log.i(tag, "========= list object");
                            // replace removes every "get" in the name, not only the prefix. For
                            // example, getTarget prints as "Tar", while "is" methods keep their
                            // full name.
                            Log.i(tag, "**\t" + method.getName().replace("get", ""));
                            Logger.logList(Logger.TAG, (List<?>)returnValue);
                            Log.i(tag, "=========");
                        } else if (!isWrapperType(returnValue.getClass())) {
                            // Nested objects are walked under Logger.TAG, which relies on the
                            // cycle check above.
                            Logger.logObject(Logger.TAG, returnValue);
                        } else {
                            Log.i(tag, "**\t" + method.getName().replace("get", "") + " (" + returnValueType + ") : " + returnValue);
                        }
                    }

                } catch (IllegalArgumentException e) {
                    Log.e(tag, "=========>>>" + method.getName() + " / " + returnValue + " / " + returnValueType + " / ");
                    e.printStackTrace();
                    // Any reflection failure stops the walk of this object's remaining getters.
                    break;
                } catch (IllegalAccessException e) {
                    Log.e(tag, "=========>>>" + method.getName() + " / " + returnValue + " / " + returnValueType);
                    e.printStackTrace();
                    break;
                } catch (InvocationTargetException e) {
                    Log.e(tag, "=========>>>" + method.getName() + " / " + returnValue + " / " + returnValueType);
                    e.printStackTrace();
                    break;
                }
            }
            // Removal after the walk means only cycles are cut. The same instance reached again
            // through a sibling branch is logged in full again.
            WALKING.remove(object);
        } else {
            Log.i(tag, "*******             Object null             *******");
        }

        Log.i(tag, "***************************************");
    }

    public static final void logList(String tag, List<?> objectList) {
        // objectList must not be null, because its size is read at once.
        Log.i(tag, "------ list elements : " + objectList.size());
        for (Object object : objectList) {
            Logger.logObject(tag, object);
            Log.i(tag, "------");
        }
    }

    /**
     * Types printed with toString instead of being walked field by field, as are enums and classes.
     */
    private static final Set<Class> WRAPPER_TYPES = new HashSet<Class>(Arrays.asList(
            Boolean.class, Character.class, Byte.class, Short.class,
            Integer.class, Long.class, Float.class, Double.class,
            Void.class, Date.class, String.class
    ));

    private static boolean isWrapperType(Class clazz) {
        // Enums and Class objects are printed as values, and so are the boxed types listed above.
        return WRAPPER_TYPES.contains(clazz) || Enum.class.isAssignableFrom(clazz) || clazz == Class.class;
    }
}
