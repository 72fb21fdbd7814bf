/*
 * Base for repositories: creates the subclass's local data source by reflection and holds a
 * stale-cache flag that subclasses set.
 */
package com.prileren.android.tsport3.data.repository;

import com.prileren.android.tsport3.data.repository.datasource.local.LocalDataSource;

/**
 * 数据仓库，提供数据的来源，缓存数据
 */

public abstract class Repository<L extends LocalDataSource> {

    /**
     * 本地数据源
     */
    protected final L mLocalDataSource;

    /** 缓存是否过期 */
    protected boolean mCacheIsDirty = false;

    /**
     * This runs before subclass fields exist, so getLocalDataSourceClass must return a constant.
     * The class needs an accessible no-argument constructor, otherwise a RuntimeException is
     * thrown.
     */
    protected Repository() {
        try {
            mLocalDataSource = (L) getLocalDataSourceClass().newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("create LocalDataSource error");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("create LocalDataSource error");
        }
    }

    /**
     * 获取内部本地数据源类型
     */
    protected abstract Class<L> getLocalDataSourceClass();

    /**
     * 刷新缓存
     */
    public void refresh() {
        mCacheIsDirty = true;
    }
}
