// Stand-in for Huawei HMF tasks (com.huawei.hmf.tasks), which is served only by Huawei's repository.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
