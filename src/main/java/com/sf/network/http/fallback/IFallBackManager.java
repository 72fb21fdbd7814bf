/*
 * Contract for a manager that is initialized with a config, exposes the current base URI, switches
 * host on demand, resets its state and refreshes its server list.
 */
package com.sf.network.http.fallback;

import android.content.Context;

public interface IFallBackManager {

    /**
     * 初始化
     */
    public void init(Context context, FallbackInitConfig config);

    public String getBaseUri();

    /**
     * 切换 host
     */
    public void switchDomain();

    /**
     * 还原状态
     */
    public void reset();

    /**
     * 更新服务器列表
     */
    public void update();
}
