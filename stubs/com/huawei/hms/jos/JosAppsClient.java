// Stand-in for the HMS game service client: init (privacy agreement, anti-addiction).
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

public interface JosAppsClient {
    Task<Void> init(AppParams params);
}
