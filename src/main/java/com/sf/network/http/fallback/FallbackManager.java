/*
 * A process-wide singleton that chooses the base URI for HTTP requests from candidate hosts and
 * switches it on request. init keeps the config and, on a three-thread executor, builds the DAO,
 * the reachability checker and the nearest-access lookup, then calls update. A switch round looks
 * up the nearest access host by location and fetches a host list over HTTP. initAvailableHosts
 * merges that list with the default and nearest hosts, probes them (or reads cached results when
 * offline), saves the outcome and rebuilds two RandomHost pools. getBaseUri and reset read and
 * rewind those pools. Before init, the other methods return early.
 */
package com.sf.network.http.fallback;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.sf.network.http.HttpRequestListener;
import com.sf.network.http.HttpRequestTask;
import com.sf.network.http.HttpTaskManager;
import com.sf.network.http.engine.AbstractHttpTaskEngine;
import com.sf.network.http.engine.HttpNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class FallbackManager implements IFallBackManager {

    private final static String TAG = "FallbackManager";
    private final static boolean IS_DEBUG = AbstractHttpTaskEngine.IS_DEBUG;
    private static final int THREAD_COUNT = 3;
    private static FallbackManager sFallbackManager;

    /**
     * The base URI handed out by getBaseUri. initAvailableHosts writes it under the class lock;
     * getBaseUri writes it without a lock.
     */
    private String curBaseUri;

    private List<String> defaultHosts; //默认域名
    /**
     * This pool starts from the default hosts at init. Later it is rebuilt from each round's
     * unreachable list, and getNextHost falls back to it.
     */
    private RandomHost randomUnAvailableHost; // 采用随机查询的方式
    /**
     * Hosts that passed the latest reachability check. This stays null until the first
     * initAvailableHosts. When no host passed, it refers to the same object as
     * randomUnAvailableHost, a case reset checks for.
     */
    private RandomHost randomAvailableHosts;
    private DnsAvailableCheck dnsAvailableCheck;
    private FallbackDaoImpl fallbackDao;

    /**
     * The URL that resetHosts posts to for the server's host list.
     */
    private String getHostUrl;

    private NearestAccessHost nearAccess;
    /**
     * The last value delivered by the nearest-access lookup. onFail does not clear it, so a failed
     * lookup keeps the previous round's host.
     */
    private String nearestAccessHost;

    private Context context;
    private ExecutorService mThreadExecutor = null;

    /**
     * This is set on the calling thread before the setup task is queued. The collaborators used by
     * later rounds are only created when that task runs.
     */
    private boolean isInit;

    /**
     * Setup, switch rounds and HTTP callbacks all share these three threads.
     */
    private FallbackManager() {
        mThreadExecutor = Executors.newFixedThreadPool(THREAD_COUNT);
    }

    public static FallbackManager getInstance() {
        if (sFallbackManager == null) {
            synchronized (FallbackManager.class) {
                if (sFallbackManager == null) {
                    sFallbackManager = new FallbackManager();
                }
            }
        }
        return sFallbackManager;
    }

    /**
     * 初始化数据集合、持久化初始值、异步获取可用域名
     *
     * @param context
     */
    @Override
    public void init(final Context context, final FallbackInitConfig initConfig) {
        // A null context fails fast here instead of inside the background task.
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        isInit = true;
        // The application context is kept because it lives as long as the process, unlike an
        // activity the caller may pass.
        this.context = context.getApplicationContext();
        mThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                nearAccess = new NearestAccessHost(FallbackManager.this.context, initConfig.nearestAccessUrl);
                fallbackDao = new FallbackDaoImpl();
                dnsAvailableCheck = new DnsAvailableCheck();
                fallbackDao.init(FallbackManager.this.context);
                // Until the first round finishes, this default-host pool is the only source
                // getNextHost can draw from.
                randomUnAvailableHost = new RandomHost(initConfig.getDefaultHosts());
                getHostUrl = initConfig.getHostsUrl();
                defaultHosts = initConfig.defaultHosts;
                NetWorkReceiver.registerReceiver(FallbackManager.this.context);
                // This only queues a switch round behind this setup task on the same executor.
                update();
            }
        });
    }

    private boolean isEmpty(List<String> list) {
        return list == null || list.size() == 0;
    }

    private List<String> toHostsList(String host) {
        try {
            new HashMap<>();
            if (IS_DEBUG) {
                Log.d(TAG, "domain=" + host);
            }
            if (host == null || host.trim().equals("")) {
                return null;
            }
            JSONObject object = new JSONObject(host);
            if (!object.optBoolean("success")) {
                return null;
            }
            String obj = object.getString("obj");

            String[] hostArr = obj.split(",");
            if (hostArr == null || hostArr.length == 0) {
                return null;
            }
            List<String> objList = new ArrayList<>();
            for (String s : hostArr) {
                objList.add(s);
            }
            return objList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This prefers the reachable pool and falls back to the default/unreachable pool only when the
     * reachable one is null or empty. It returns null when both are.
     */
    private String getNextHost() {
        String nextHost = null;
        if (randomAvailableHosts != null && !randomAvailableHosts.isEmpty()) {
            nextHost = randomAvailableHosts.nextHost();
            if (IS_DEBUG) {
                Log.d(TAG, "use http domain host list! domain=" + nextHost);
            }
        } else if (randomUnAvailableHost != null && !randomUnAvailableHost.isEmpty()) {
            nextHost = randomUnAvailableHost.nextHost();
            if (IS_DEBUG) {
                Log.d(TAG, "use default domain host list! domain=" + nextHost);
            }
        }
        return nextHost;
    }

    /**
     * Duplicates are removed through a HashSet, so the order is lost. For example, [a, b, a]
     * becomes a and b in hash order. The list must be mutable, because it is cleared and refilled
     * in place.
     */
    public static void removeDuplicate(List list) {
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
    }

    /**
     * 更新全网可用域名
     */
    @Override
    public synchronized void update() {
        if (!isInit) {
            return;
        }
        switchDomain();
    }

    /**
     * 域名切换
     */
    @Override
    public void switchDomain() {
        if (!isInit) {
            return;
        }
        mThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // When offline, the nearest lookup and the HTTP fetch are skipped, and the round
                // goes straight to cached results.
                if (NetWorkUtil.isNetworkConnected(context)) {
                    // Without a location fix, the lookup is sent longitude 0 and latitude 0.
                    double longitude = 0;
                    double latitude = 0;
                    Location location = LocationUtils.getLocation(context);
                    if(location!=null){
                        longitude = location.getLongitude();
                        latitude = location.getLatitude();
                    }
                    // Both outcomes go on to resetHosts, so the host list is fetched whether or
                    // not the nearest host was found.
                    nearAccess.getNearAccessHost(longitude, latitude, new NearestAccessListener() {
                        @Override
                        public void onSuccess(String nearestAccess) {
                            nearestAccessHost = nearestAccess;
                            if (IS_DEBUG) {
                                Log.d(TAG, "nearestAccessHost =" + nearestAccessHost);
                            }
                            resetHosts();
                        }

                        @Override
                        public void onFail(String errorMsg, int errorCode) {
                            if (IS_DEBUG) {
                                Log.d(TAG, "nearestAccessHost errorMsg=" + errorMsg + " errorCode=" + errorCode);
                            }
                            resetHosts();
                        }
                    });
                } else {
                    initAvailableHosts(null);
                }

            }
        });
    }

    /**
     * POSTs an empty JSON body to getHostUrl. Both the success and failure callbacks hop back onto
     * the executor to run initAvailableHosts. When getHostUrl is null, nothing is sent and this
     * round leaves the pools and curBaseUri unchanged.
     */
    private void resetHosts() {
        if (IS_DEBUG) {
            Log.d(TAG, "get from http:" + getHostUrl);
        }
        HttpRequestListener httpRequestListener = new HttpRequestListener() {
            @Override
            public boolean onSuccess(int i, final String result) {
                mThreadExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        List<String> hosts = null;
                        if (result != null && !result.trim().equals("")) {
                            hosts = toHostsList(result);
                        }
                        initAvailableHosts(hosts);
                    }
                });
                return true;
            }

            @Override
            public void onFailed(int i, int i1, String s) {
                mThreadExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        initAvailableHosts(null);
                    }
                });
            }
        };

        if (getHostUrl != null) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            headers.put("content-type", "application/json");
            byte[] content = "".getBytes();
            HttpRequestTask request = new HttpRequestTask.Builder().builderContext(context).builderListener(httpRequestListener)
                    .builderHeaders(headers).builderMethod(HttpNet.HttpMethod.METHOD_POST).builderUrl(getHostUrl)
                    .buildIgnoreFallback(true).builderContent(content).build();
            HttpTaskManager.getInstance().startHttpTask(request);
        }
    }

    /**
     * 参与可用域名检测的 host 来自http请求和SP存储,SP优先级最低;
     *
     * @param httpHosts
     */
    private void initAvailableHosts(List<String> httpHosts) {
        try {
            List<String> hostsAvailable = null;
            List<String> hostsUnavailable = null;
            String nearestAccess = null;
            List<String> hosts;

            try {
                // save http hosts to dao
                if (!isEmpty(httpHosts)) {
                    fallbackDao.save("http_hosts", httpHosts);
                    if (IS_DEBUG) {
                        Log.d(TAG, "save to dao");
                    }
                } else {// get hosts from dao
                    httpHosts = fallbackDao.getHosts("http_hosts");
                    if (IS_DEBUG) {
                        Log.d(TAG, "get from dao");
                    }
                }

                // Get local host list
                List<String> localHosts = defaultHosts;
                if (NetWorkUtil.isNetworkConnected(context)) {
                    if (IS_DEBUG) {
                        Log.d(TAG, "dnsAvailableCheck.blockCheck(); before");
                    }
                    // hosts is the same list object as httpHosts, so the additions and
                    // de-duplication below change that list. Example: HTTP [A, B], defaults [B, C]
                    // and nearest D give [A, B, B, C, D], which becomes {A, B, C, D} before
                    // probing.
                    hosts = httpHosts;
                    if (hosts == null) {
                        hosts = new ArrayList<String>();
                    }
                    if (!isEmpty(localHosts)) {
                        hosts.addAll(localHosts);
                    }
                    if (nearestAccessHost != null) {
                        hosts.add(nearestAccessHost);
                    }

                    // De-duplicating first means each host gets only one probe thread and appears
                    // only once in the results.
                    removeDuplicate(hosts);

                    dnsAvailableCheck.setCheckHosts(hosts);
                    // This blocks the executor thread for up to the checker's ten-second limit.
                    dnsAvailableCheck.blockCheck();

                    if (IS_DEBUG) {
                        Log.d(TAG, "dnsAvailableCheck.blockCheck(); after");
                    }
                    // save
                    hostsAvailable = dnsAvailableCheck.getAvailable();
                    hostsUnavailable = dnsAvailableCheck.getUnavailable();
                    nearestAccess = null;
                    // The nearest host is used only if it also passed the probe.
                    if (nearestAccessHost != null && !isEmpty(hostsAvailable)) {
                        for (String host : hostsAvailable) {
                            if (nearestAccessHost.equals(host)) {
                                nearestAccess = nearestAccessHost;
                                break;
                            }
                        }
                    }
                    // save skips null or empty lists, so an empty result leaves the previous
                    // cached list in place. A null nearestAccess is stored as an empty value.
                    fallbackDao.save("local_available_hosts", hostsAvailable);
                    fallbackDao.save("local_unavailable_hosts", hostsUnavailable);
                    fallbackDao.save("local_nearestAccess_hosts", nearestAccess);
                } else {
                    // Offline, the last probe results are used. Missing ones fall back to the HTTP
                    // (or cached HTTP) hosts as available and the default hosts as unavailable.
                    hosts = fallbackDao.getHosts("local_available_hosts");
                    // Get the checked data directly from the cache
                    hostsAvailable = hosts;
                    hostsUnavailable = fallbackDao.getHosts("local_unavailable_hosts");
                    nearestAccess = fallbackDao.getHost("local_nearestAccess_hosts");

                    if (isEmpty(hostsAvailable)) {
                        hostsAvailable = httpHosts;
                    }
                    if (isEmpty(hostsUnavailable)) {
                        hostsUnavailable = localHosts;
                    }
                    if (nearestAccess != null && nearestAccess.trim().equals("")) {
                        nearestAccess = null;
                    }
                }

                // When the new unreachable list is empty, the previous pool is kept.
                if (!isEmpty(hostsUnavailable)) {
                    randomUnAvailableHost = new RandomHost(hostsUnavailable);
                }
                // When nothing passed, both fields refer to one pool, so getNextHost draws from
                // the unreachable hosts.
                if (isEmpty(hostsAvailable)) {
                    randomAvailableHosts = randomUnAvailableHost;
                    if (IS_DEBUG) {
                        Log.d(TAG, "use default");
                    }
                } else {
                    randomAvailableHosts = new RandomHost(hostsAvailable);
                }


                synchronized (FallbackManager.class) {
                    if(IS_DEBUG){
                        try {
                            Log.d(TAG, "nearestAccess:"+nearestAccess);
                            Log.d(TAG, "hostsAvailable:"+hostsAvailable);
                            Log.d(TAG, "hostsUnavailable:"+hostsUnavailable);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    String tempBaseUri = null;
                    // A reachable nearest host is taken directly, with no random draw.
                    if (nearestAccess != null && !nearestAccess.trim().equals("")) {
                        curBaseUri = tempBaseUri = nearestAccess;
                    }else{
                        tempBaseUri = getNextHost();
                        // A null draw, or one equal to the host in use, rewinds both pools and
                        // draws once more. That second result is used as is, even if it is null or
                        // unchanged.
                        if (tempBaseUri == null || tempBaseUri.equals(curBaseUri)) {
                            reset();
                            curBaseUri = getNextHost();
                        } else {
                            curBaseUri = tempBaseUri;
                        }
                    }
                    if(IS_DEBUG){
                        Log.d(TAG, "switchDomain:"+curBaseUri);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Throwable throwable) {
            throw throwable;
        }
    }


    /**
     * 获取当前域名，为空时依次取随机域名、默认域名列表当中第一个域名
     *
     * @return
     */
    @Override
    public String getBaseUri() {
        if (!isInit) {
            return null;
        }
        // The fallback order is: current URI, then a pool draw, then the first default host. With
        // nothing set up, the result is null.
        if (curBaseUri == null || curBaseUri.trim().equals("")) {
            curBaseUri = getNextHost();
        }
        if(curBaseUri == null || curBaseUri.trim().equals("")){
            if(defaultHosts != null && defaultHosts.size() > 0){
                curBaseUri = defaultHosts.get(0);
            }
        }
        if (IS_DEBUG) {
            Log.d(TAG, "curBaseUri:" + curBaseUri);
        }
        return curBaseUri;
    }

    @Override
    public synchronized void reset() {
        if (!isInit) {
            return;
        }
        if(IS_DEBUG){
            Log.d(TAG, "reset");
        }
        // Before the first round, randomAvailableHosts is null and nothing is rewound. When both
        // fields refer to one pool, it is rewound only once.
        if (randomAvailableHosts != null && randomUnAvailableHost != null) {
            if (randomAvailableHosts != randomUnAvailableHost) {
                randomAvailableHosts.reset();
                randomUnAvailableHost.reset();
            } else {
                randomUnAvailableHost.reset();
            }
        }
    }
}
