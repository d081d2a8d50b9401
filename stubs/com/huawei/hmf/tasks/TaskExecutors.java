// Stand-in for Huawei HMF tasks (com.huawei.hmf.tasks): uiThread() runs listeners on the main looper.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Executor uiThread() {
        return MAIN::post;
    }
}
