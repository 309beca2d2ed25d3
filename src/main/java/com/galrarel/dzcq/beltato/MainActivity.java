/*
 * Runs an HTML5 game inside a full-screen WebView and connects it to KPSuperSDK for auth, login,
 * payment, logout and lifecycle events. onCreate reads the url.json asset map, builds a cached
 * OkHttp client, and installs a WebViewClient. That client serves requests under resHost from
 * bundled assets when the map marks the key true, and fetches everything else under resHost
 * through OkHttp. onCreate then starts auth and loads the game page. The page calls into this
 * activity through the "kpwd_android" bridge, while native results go back through kpLoginBack and
 * setGameSound, but only after the page has called setGameReady("true"). The flags isAuth,
 * loginInfo, isNeedCallLoginBack and hasShowLogin are shared between bridge calls and SDK
 * callbacks.
 */
package com.galrarel.dzcq.beltato;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalrezo.pay.constants.PayConstants;
import com.google.gson.Gson;
import com.beltato.dkpplugin.beltato.BeltatoDkpManager;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.params.PayParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Set in onCreate to the activity being created; the auth-failure toast uses it as its
     * Context, and other classes can reach this activity through it.
     */
    public static MainActivity instance;
    //游戏是否授权 0:未授权、1:授权成功、2:授权失败
    public String isAuth="0";
    //游戏是否全屏
    private boolean isNeedScroll = false;
    private WebView webView;
    private ConstraintLayout mRootView;
    //html地址
    private String gameUrl="https://login.h5game.example/game/kpwd/index.html";
    
    //本地资源的配置
    private JSONObject resObj;
    /**
     * URL prefix that decides which requests are intercepted; whatever follows it in a URL becomes
     * both the key looked up in resObj and the asset path.
     */
    private String resHost="https://res.h5game.example/kaopugame/";

    //游戏JS传来的登录用户信息
    public String loginInfo = "";
    //游戏是否需要回调登录信息，alert的时候不回调，成功login方法的时候回调。
    public Boolean isNeedCallLoginBack = false;
    //游戏是否准备好js
    public Boolean isGameReady = false;

    private File mCacheFile;
    /**
     * Disk cache limit in bytes: 1024*1024*1000 = 1,048,576,000, about 1000 MiB, which still fits
     * in an int before it is widened to long.
     */
    private long mCacheSize = 1024*1024*1000;
    /**
     * Both timeouts are in seconds, because onCreate passes them with TimeUnit.SECONDS.
     */
    private long mConnectTimeout = 20;
    private long mReadTimeout = 20;
    /**
     * Stays null until onCreate builds it; the request interceptor relies on onCreate having
     * finished first.
     */
    private OkHttpClient mHttpClient = null;
    //亮屏，息屏 监听
    private BroadcastReceiver mScreenOnOffReceiver;

    //是否已经弹出登录框
    public Boolean hasShowLogin=false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        Log.d("debugInfo", "MainActivity-->onCreate");
        // requestWindowFeature must run before setContentView, or Android rejects the feature
        // request, so the window setup has to stay ahead of the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        // url.json maps asset-relative keys to booleans; a read or parse failure is only logged,
        // and resObj is then not assigned.
        try {
            String str = getJson("url.json",this);
            resObj = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //okhttp设置缓存和时间
        mCacheFile = new File(getCacheDir().toString(), "KPGameWebViewCache");
        // The HTTP cache lives in the KPGameWebViewCache folder under the app cache directory and
        // is capped at mCacheSize.
        Cache cache = new Cache(mCacheFile, mCacheSize);
        mHttpClient = new OkHttpClient.Builder()
                .cache(cache)
                .connectTimeout(mConnectTimeout, TimeUnit.SECONDS)
                .readTimeout(mReadTimeout, TimeUnit.SECONDS)
                .addNetworkInterceptor(new HttpCacheInterceptor())
                .build();

        webView = findViewById(R.id.webView);
        webView.setFocusable(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        // The file-URL setter only exists from API 16, hence the version guard.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN) webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAppCacheEnabled(true);   //是否使用缓存
        webSettings.setAppCachePath(this.getCacheDir().getAbsolutePath());
        webSettings.setDomStorageEnabled(true);
        // JavaScript must be on both for the kpwd_android bridge and for the evaluateJavascript
        // callbacks further down.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // Together with overview mode, this lays the page out at its own viewport width and then
        // zooms it to fit the screen.
        webSettings.setUseWideViewPort(true);
        
        webSettings.setDefaultTextEncodingName("UTF-8");

        // Exposes this activity to page scripts as window.kpwd_android; from API 17 only methods
        // marked @JavascriptInterface can be called.
        webView.addJavascriptInterface(this, "kpwd_android");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            // This overload, which receives a WebResourceRequest and returns a response with
            // status and headers, is only available from API 21.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The prefix test uses indexOf, so resHost may appear anywhere in the URL. For
                // example, resHost + "js/main.js" gives the key "js/main.js", and any query string
                // stays part of the key.
                String u=request.getUrl().toString();
                //只拦截配置的资源
                if(u.indexOf(resHost)>-1){
                    //从url 得到 key
                    String key=u.replace(resHost,"");
                    //是本地资源吗？
                    Boolean isLocal=false;

                    try {
                        // getBoolean throws when the key is absent or is not a boolean, so
                        // unlisted resources keep isLocal false and are fetched over the network.
                        isLocal = resObj.getBoolean(key);
                    } catch (JSONException ignored) { }

                    if(isLocal){
                        //先从本地找资源
                        InputStream input = getAssetFileStream(key);
                        if (null != input) {
                            // The MIME type comes from the file extension and may be null when the
                            // extension is not recognised.
                            String mimeType = getMimeTypeFromUrl(key);
                            //允许跨域访问的响应头
                            Map<String, String> headers=new HashMap();
                            // These headers let page scripts read the local file as if the server
                            // had allowed cross-origin access.
                            headers.put("Access-Control-Allow-Origin", "*");
                            headers.put("Access-Control-Allow-Headers", "Content-Type");
                            return new WebResourceResponse(mimeType, "UTF-8",200, "ok",headers, input);
                        }
                    }
                    // Reached for non-local keys and for local keys whose asset is missing.
                    try {
                        Request.Builder builder = new Request.Builder().url(u);
                        //添加header
                        addHeader(builder, request.getRequestHeaders());
                        Request okhttpRequest = builder.build();
                        // The call is synchronous; WebView invokes this callback off the UI
                        // thread, so the blocking fetch does not freeze the UI.
                        Response response = mHttpClient.newCall(okhttpRequest).execute();
                        response.cacheResponse();

                        String mimeType = getMimeTypeFromUrl(u);
                        Map<String, String> headers=new HashMap();
                        headers.put("Access-Control-Allow-Origin", "*");
                        headers.put("Access-Control-Allow-Headers", "Content-Type");
                        // WebResourceResponse rejects an empty reason phrase, and servers may send
                        // an empty status message (HTTP/2 always does), so "ok" fills the gap.
                        String reason = response.message().isEmpty() ? "ok" : response.message();
                        // The server's status passes through unchanged, so a 404 reaches the page
                        // as 404; the body stream is handed to WebView to read.
                        return new WebResourceResponse(mimeType, "UTF-8", response.code(), reason,headers, response.body().byteStream());

                    } catch (IOException e) {
                        // A timeout or network error is only logged, and the WebView then loads
                        // the URL itself through the default handler.
                        e.printStackTrace();
                    }
                }
                //Android自带的资源加载拦截器，拦截不住会走自带的shouldInterceptRequest(view, url)
                return super.shouldInterceptRequest(view, request);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Older WebViews call this string overload, which does no interception, so local
                // serving only happens on API 21 and later.
                return super.shouldInterceptRequest(view, url);
            }
        });
        //设置布局全面屏显示
        mRootView = findViewById(R.id.mRootView);
        // Runs after every layout pass. It re-applies the immersive flags that the system drops
        // after a swipe, and it re-checks whether a keyboard covers the page.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        makeFullScreen();
                        judgePos();
                    }
                }
        );
        // The SDK must get onCreate before auth starts.
        KPSuperSDK.onCreate(this);
        // Auth starts before the page loads, so its result is normally dropped by sdkReadyForJs,
        // and the page instead reads it with sdkIsReady.
        startAuth();
        reloadGame();

        //添加亮屏，息屏 监听
        IntentFilter mScreenOnOffReceiverFilter= new IntentFilter();
        mScreenOnOffReceiverFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mScreenOnOffReceiverFilter.addAction(Intent.ACTION_SCREEN_ON);
        mScreenOnOffReceiverFilter.addAction(Intent.ACTION_USER_PRESENT);
        // The receiver is kept in a field so that onDestroy can unregister the same instance.
        registerReceiver(mScreenOnOffReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("debugInfo","BroadcastReceiver:"+action);
                if(Intent.ACTION_SCREEN_ON.equals(action)){
                    Log.d("debugInfo","screen on");
                }else if(Intent.ACTION_SCREEN_OFF.equals(action)){
                    Log.d("debugInfo","screen off");
                    // Screen off mutes the game through setGameSound(0).
                    setSound("0");
                }else if(Intent.ACTION_USER_PRESENT.equals(action)){
                    Log.d("debugInfo","screen unlock");
                    //解锁的时候判断，是否在后台。
                    if(!isBackground(MainActivity.this)){
                        setSound("1");
                    }
                }else if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())){
                    //表示按了Home键   Intent.ACTION_CLOSE_SYSTEM_DIALOGS
                    Log.i("debugInfo", " receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS");
                }

            }

        },mScreenOnOffReceiverFilter);

    }

    /**
     * 判断当前应用程序是否处于后台
     * @param context 上下文对象
     * @return 处于后台返回true
     */
    public boolean isBackground(Context context) {
        // Finds this package's process among the running processes and reports it as background
        // when its importance is anything other than IMPORTANCE_FOREGROUND.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                Log.d("debugInfo","此appimportace ="
                        + appProcess.importance
                        + ",context.getClass().getName()="
                        + context.getClass().getName());
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // 后台运行
                    Log.d("debugInfo","处于后台" + appProcess.processName);
                    return true;
                } else {
                    // 处于前台
                    Log.d("debugInfo","处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        // When no process matches the package name, the app is treated as foreground.
        return false;
    }

    /**
     * 添加头参数
     */
    public void addHeader(Request.Builder builder, Map<String, String> headers){
        // WebView may pass null headers; in that case nothing is copied.
        if(null == headers){
            return;
        }
        Set<Map.Entry<String, String>> entries = headers.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            // addHeader appends rather than replaces, so a repeated name keeps every value.
            builder.addHeader(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 获取对应文件的流
     */
    public InputStream getAssetFileStream(String key){
        try {
            // The key is used as a path relative to the assets root; a missing file is logged and
            // null is returned.
            return getAssets().open(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取文件资源类型
     */
    public String getMimeTypeFromUrl(String u) {
        // For example, a URL ending in "img/a.png" gives "png", which maps to "image/png"; unknown
        // extensions give null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(u);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * 读取json文件为字符串
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            // Lines are joined without newlines, which is fine for JSON; a missing file yields an
            // empty string.
            try {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } finally {
                // The finally block closes the reader even if a readLine call throws.
                bf.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * 设置布局全面屏显示
     */
    public void makeFullScreen(){
        // Sticky immersive mode hides the status and navigation bars; a swipe shows them briefly
        // and the layout listener hides them again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Scrolls the root view up by the height that the soft keyboard covers, but only when the page
     * asked for it through jsToMakeFullScreen("true").
     */
    public void judgePos() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = mRootView.getRootView().getHeight();
        // For example, a root 1920 px tall with the visible frame ending at 1200 gives 720, so the
        // view scrolls up by 720. The 100 px threshold ignores small gaps such as a navigation
        // bar.
        int heightDifference = screenHeight - r.bottom;
        if((heightDifference > 100) && isNeedScroll) {
            mRootView.scrollTo(0, heightDifference);
        } else {
            mRootView.scrollTo(0, 0);
        }
    }


////----------------------------------以下代码为js for 游戏 API----------------------------------

    /**
     * 获取app版本号
     */
    @JavascriptInterface
    public String getVersionName() {
        Log.d("debugInfo", "getVersionName:  " + BuildConfig.VERSION_NAME);
        return BuildConfig.VERSION_NAME;
    }

    /**
     * javascript 设置游戏是否全面屏
     */
    @JavascriptInterface
    public void jsToMakeFullScreen(String bool) {
        // Only the exact string "true" enables scrolling; any other value, such as "TRUE", turns
        // it off.
        if(bool.equals("true")){
            isNeedScroll=true;
        }else {
            isNeedScroll=false;
        }
        // Bridge calls arrive on a background thread, but view changes must happen on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                makeFullScreen();
            }
        });

    }
    /**
     * 获取当前授权状态
     * @return
     */
    @JavascriptInterface
    public String sdkIsReady(){
        Log.d("debugInfo", "sdkIsReady:  " + isAuth);
        // Returns "0", "1" or "2", the same codes that the auth callbacks store in isAuth.
        return isAuth;
    }

    //授权
    @JavascriptInterface
    public void doAuth(){
        Log.d("debugInfo", "doAuth:  " + isAuth);
        // KPSuperSDK.auth is started from the UI thread, just as onCreate does.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startAuth();
            }
        });
    }
    public void startAuth(){
        KPSuperSDK.auth(MainActivity.this, null, new KPAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                Log.d("debugInfo", "授权成功！");
                // On success isAuth becomes "1", but the page receives kpLoginBack(0). On failure
                // both become 2, so the two code sets differ on success.
                isAuth="1";
                showVersion();
                //注册登出回调
                KPSuperSDK.registerLogoutCallBack(BeltatoListener.getBeltatoListener());
                sdkReadyForJs("0");
            }
            @Override
            public void onAuthFailed(){
                Log.d("debugInfo","授权失败！");
                Toast.makeText(instance, "授权失败，请重新登录！", Toast.LENGTH_SHORT).show();
                isAuth="2";
                sdkReadyForJs("2");
            }

        });//调起授权

    }
    private void sdkReadyForJs(String isSuc){
        Log.d("debugInfo","sdkReadyForJs:  "+isGameReady);
        // Results that arrive before the page is ready are dropped, so the page must poll
        // sdkIsReady instead.
        if(!isGameReady){//如果游戏没有初始化之前，不会回调js方法
            return;
        }
        //android4.4以上推荐使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The argument is joined in without quotes, so "0" reaches the script as the number 0;
            // evaluateJavascript only exists from API 19.
            webView.evaluateJavascript("javascript:kpLoginBack("+isSuc+")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    //js返回的结果
                }
            });
        }
    }
    //设置声音
    private void setSound(String typeStr){
        // Sound changes sent before the page is ready are dropped.
        if(!isGameReady){
            return;
        }
        Log.d("debugInfo","setSound:  "+typeStr);
        //android4.4以上推荐使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:setGameSound("+typeStr+")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    //js返回的结果
                }
            });
        }
    }

    /**
     * 登出
     */
    @JavascriptInterface
    public void logoutAccount(){
        Log.d("debugInfo","logoutAccount");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The logout itself is handled by the SDK, and its outcome goes to the logout
                // callback registered after auth.
                KPSuperSDK.logoutAccount();
            }
        });

    }
    //开服务
    @JavascriptInterface
   public void openService(String serverID, String serverName, String roleID, String roleName, String avatarUrl, String viplv){
        Log.d("debugInfo","openService");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The parameters are captured by the Runnable and passed to the service in the
                // same order the page sent them.
                BeltatoDkpManager.openService(MainActivity.this,serverID,serverName,roleID,roleName,avatarUrl,viplv);
            }
        });
    }

    //js初始化好了，通知原生可以调用了
    @JavascriptInterface
    public void setGameReady(String str){
        // Any call with a string other than "true" clears the flag again, which stops all
        // native-to-page callbacks.
        isGameReady=str.equals("true");
        Log.d("debugInfo","游戏页面已经初始化完毕-->"+str);
        Log.d("debugInfo","setGameReady:  "+isGameReady);
    }
    //获得用户信息
    @JavascriptInterface
    public String isLogin(){
        String ret="0";
        // Reports "1" only when the SDK says a user is logged in and loginInfo is non-empty;
        // loginInfo is public and is not written in this class.
        if(KPSuperSDK.isLogin()&&!loginInfo.equals("")){
            ret="1";
        }else {
            ret="0";
        }
        Log.d("debugInfo","isLogin:  "+ret+"--->loginInfo:"+loginInfo);
        return ret;
    }

    //登录
    @JavascriptInterface
    public void doLogin(){
        Log.d("debugInfo","doLogin");
        //js调用了login方法，所以需要js回调；登录框已弹出时不再重复调起
        isNeedCallLoginBack=true;
        // A pending hasShowLogin is consumed once: the first doLogin resets it to false and
        // returns, and the next doLogin opens the SDK login.
        if( hasShowLogin){
            hasShowLogin=false;
            Log.d("debugInfo","doLogin-->已经弹出登录框了");
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The shared BeltatoListener instance receives the login result.
                KPSuperSDK.login(MainActivity.this,BeltatoListener.getBeltatoListener(), "");
            }
        });

    }
    //获得用户信息
    @JavascriptInterface
    public String getLoginInfo(){
        return loginInfo;
    }
    //返回登录的状态
    public void loginBackForJs(String isSuc){
        Log.d("debugInfo","loginBackForJs："+isNeedCallLoginBack);
        // Delivers at most one result per doLogin; the flag is cleared first, so later results are
        // dropped until the page calls doLogin again.
        if(!isNeedCallLoginBack){
            return;
        }
        isNeedCallLoginBack=false;
        //android4.4以上推荐使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:kpLoginBack("+isSuc+")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    //js返回的结果

                }
            });
        }
    }

    //上报玩家角色数据
    @JavascriptInterface
    public void upLoadUserGameData(final String type,final String sdkinfo){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.d("debugInfo","upLoadUserGameData："+sdkinfo);
                // sdkinfo must be JSON matching UpLoadData, and type must be a decimal integer
                // string, because Integer.valueOf parses it.
                UpLoadData data = new Gson().fromJson(sdkinfo, UpLoadData.class);
                KPSuperSDK.upLoadUserGameData(MainActivity.this, data,Integer.valueOf(type));
            }
        });

    }

    //支付
    @JavascriptInterface
    public void doPay(String str){
        Log.d("debugInfo","doPay-->"+str);
        Boolean isCustomPrice=false;
        Double Amount = null;
        String Orderid = null;
        String Rolename = null;
        String GameServer = null;
        String GameServerId = null;
        String RoleId = null;
        int UserLevel = 0;
        String goodsId = null;
        int goodsCount = 0;
        String Currencyname = null;
        int Proportion = 0;
        String CustomText=null;
        String goodsCurrency=null;
        //解析支付参数，出错时之后的字段保持默认值
        try {
            JSONObject jsdata = new JSONObject(str);
            Amount=jsdata.getDouble("Amount");
            Orderid = jsdata.getString("Orderid");
            Rolename = jsdata.getString("Rolename");
            GameServer = jsdata.getString("GameServer");
            GameServerId = jsdata.getString("GameServerID");
            RoleId = jsdata.getString("RoleId");
            UserLevel = jsdata.getInt("UserLevel");
            goodsId = jsdata.getString("goodsId");
            goodsCount = jsdata.getInt("goodsCount");
            Currencyname = jsdata.getString("Currencyname");
            Proportion = jsdata.getInt("Proportion");
            isCustomPrice=jsdata.getBoolean("isCustomPrice");
            CustomText=jsdata.getString("CustomText");
            goodsCurrency=jsdata.getString("goodsCurrency");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The parameters are built and sent even when parsing failed; the game name comes from the
        // SDK, not from the page.
        PayParams payParams = new PayParams();
        payParams.setAmount(Amount);
        payParams.setGamename(KPSuperSDK.getGameName());
        payParams.setOrderid(Orderid);
        payParams.setRolename(Rolename);
        payParams.setGameserver(GameServer);
        payParams.setGameServerid(GameServerId);
        payParams.setRoleId(RoleId);
        payParams.setUserlevel(UserLevel);
        payParams.setGoodsId(goodsId);
        payParams.setGoodsCount(goodsCount);
        payParams.setCurrencyname(Currencyname);
        payParams.setProportion(Proportion);
        payParams.setCustomPrice(isCustomPrice);
        payParams.setCustomText(CustomText);
        payParams.setGoodsCurrency(goodsCurrency);
        // Exceptions from pay are only logged, and the page is not told about them here.
        try {
            KPSuperSDK.pay(MainActivity.this, payParams, "", BeltatoListener.getBeltatoListener());

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //打开webview调试
    @JavascriptInterface
    public void setDebug(){
        // setWebContentsDebuggingEnabled is static and affects every WebView in the process; it
        // exists from API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置可调试
            Log.d("debugInfo","open debug webview");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        //设置可调试
                        WebView.setWebContentsDebuggingEnabled(true);
                    }
                }
            });
        }
    }
////----------------------------------以上代码为js for 游戏 API----------------------------------

    //重启游戏
    public void reloadGame() {
        // Also used to restart the game. The immersive flags are re-applied because loading can
        // bring the system bars back.
        webView.loadUrl(gameUrl);
        makeFullScreen();
    }
    /**
     * 显示Alert
     *
     * @param tip                 信息
     * @param positiveButtonText  确认按钮文字
     * @param positiveOnClickL    确认按钮点击事件
     * @param negativeButtonText  取消按钮文字
     * @param negativeOnClickL    取消按钮点击事件
     */
    public void showAlert(String tip, String positiveButtonText
            , DialogInterface.OnClickListener positiveOnClickL, String negativeButtonText
            , DialogInterface.OnClickListener negativeOnClickL) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(tip);
        builder.setPositiveButton(positiveButtonText, positiveOnClickL);
        // The positive button is always added; the negative one only when its text is non-null.
        if (negativeButtonText != null) {
            builder.setNegativeButton(negativeButtonText, negativeOnClickL);
        }
        // show() must run on the UI thread, since it creates a dialog window.
        builder.show();
    }

    /**
     * AndroidSDK版本、APPKEY、以及当前APP版本号
     */
    public void showVersion() {
        // Called only after a successful auth, so that the SDK values it logs are available.
        Log.d("debugInfo", "showVersion: "
                + "SDK版本:  " + PayConstants.JAR_VERSION + "\n"
                + "appkey:  " + KPSuperSDK.getKPAppKey() + "\n"
                + "应用版本号:  " + KPSuperSDK.getKPAppVersion() + "\n"
                + "appId:  " + KPSuperSDK.getKPAppId() + "\n"
                + "渠道:  " + KPSuperSDK.getNextChannel());
    }

////----------------------------------以下代码为kaopu sdk must----------------------------------
    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle method calls super first and then forwards the event to KPSuperSDK,
        // keeping the SDK in step with the activity.
        KPSuperSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        KPSuperSDK.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KPSuperSDK.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from onCreate before the SDK is torn down.
        unregisterReceiver(mScreenOnOffReceiver);
        KPSuperSDK.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KPSuperSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KPSuperSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        KPSuperSDK.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KPSuperSDK.onRestart(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The SDK gets the first chance at every key; if it consumes the event, nothing else runs.
        if (KPSuperSDK.onKeyDown(keyCode, event))
            return true;
        //显示退出框框
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            // Back never closes the activity directly. It opens the SDK exit flow, and only
            // exitSuccess ends the process.
            KPSuperSDK.exitGame(this, new KPExitCallBack() {//退出回调
                @Override
                public void exitSuccess() {
                    System.exit(0);
                }
            });
            // Returning true consumes the back key, so the default handling does not finish the
            // activity while the exit flow is shown.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded so that permission requests made by the SDK receive
        // their answers.
        KPSuperSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
