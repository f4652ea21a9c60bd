/*
 * Sends HTTP requests through one OkHttp client and delivers each result to a callback on an
 * Android Handler. The request methods build a Request tagged with its URL, add the shared default
 * headers, and enqueue it with a RetryCallback. RetryCallback sorts the response by status code,
 * re-enqueues connection failures and redirects up to three times, and hands results to the
 * callback's send methods, which reach CallbackHandler as numbered messages. Certificates,
 * cookies, logging and cache each replace the client with a rebuilt copy, so they affect only
 * calls made after them. Static helpers gzip strings and detect a file type from its leading
 * bytes.
 */
package com.miroto.utillibrary.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.miroto.mumulibrary.extentions.ExtensionsKt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works as a lazily created singleton through getInstance, but the constructor is public, so other
 * instances can exist. All of them share the static defaultHeaders and the static instance field.
 */
public class HttpManager {
    /**
     * Request-method codes that enqueueRequest switches on.
     */
    protected static final int METHOD_POST = 0;
    protected static final int METHOD_PUT = 1;
    protected static final int METHOD_PATCH = 2;
    protected static final int METHOD_DELETE = 3;
    /**
     * Message codes handled by CallbackHandler next to the literal codes 0 to 3: 0 success, 1
     * failure with a code, 2 error with an exception, 3 progress.
     */
    protected static final int MSG_FINISH = 4;
    protected static final int MSG_CANCEL = 5;
    /**
     * Static, so headers set through one instance apply to requests from every instance. Passing
     * them to Request.Builder.headers replaces the whole header set of each request.
     */
    private static Headers defaultHeaders;
    /**
     * Timeouts in seconds. configureClient reads them only when the client is built, so changing
     * them later does not affect the existing client.
     */
    public static int CONNECT_TIMEOUT = 10;
    public static int WRITE_TIMEOUT = 60;
    public static int READ_TIMEOUT = 60;
    public static boolean debugEnabled = false;
    public static String cacheDir;
    /**
     * Byte limit of the response cache created by enableCache: 1024 * 100 = 102400 bytes.
     */
    public static int CACHE_SIZE = 1024 * 100;
    /**
     * Maximum staleness in seconds that enqueueGet accepts for a cached GET response.
     */
    public static int MAX_STALE_SECONDS = 5;
    public static String DOWNLOAD_DIR = "/storage/emulated/0/Download";
    public static String JSON_BODY_KEY = "MediaTypeJson";
    /**
     * Maps the uppercase hex of a file's leading bytes to an extension. getFileType looks up the
     * hex of the first four bytes, so the key must equal that hex string exactly.
     */
    public static final HashMap<String, String> MAGIC_TYPES = new HashMap<String, String>();

    private static HttpManager instance;
    private OkHttpClient client;
    private AppCookieStore cookieStore;
    private boolean cacheEnabled = false;

    public int statusCode = -1;
    /**
     * Recently cancelled tags, kept in order from oldest to newest by cancelByTag and cleared by
     * download.
     */
    private ArrayList<String> requestTags = new ArrayList<>();
    private Handler mainHandler = new Handler();

    static {
        MAGIC_TYPES.put("FFD8FF", "jpg");
        MAGIC_TYPES.put("89504E47", "png");
        MAGIC_TYPES.put("47494638", "gif");
        MAGIC_TYPES.put("49492A00", "tif");
        MAGIC_TYPES.put("424D", "bmp");
        MAGIC_TYPES.put("504B0304", "apk");
        MAGIC_TYPES.put("41433130", "dwg");
        MAGIC_TYPES.put("38425053", "psd");
        MAGIC_TYPES.put("7B5C727466", "rtf");
        MAGIC_TYPES.put("3C3F786D6C", "xml");
        MAGIC_TYPES.put("68746D6C3E", "html");
        MAGIC_TYPES.put("44656C69766572792D646174653A", "eml");
        MAGIC_TYPES.put("D0CF11E0", "doc");
        MAGIC_TYPES.put("D0CF11E0", "xls");
        MAGIC_TYPES.put("5374616E64617264204A", "mdb");
        MAGIC_TYPES.put("252150532D41646F6265", "ps");
        MAGIC_TYPES.put("255044462D312E", "pdf");
        MAGIC_TYPES.put("52617221", "rar");
        MAGIC_TYPES.put("57415645", "wav");
        MAGIC_TYPES.put("41564920", "avi");
        MAGIC_TYPES.put("2E524D46", "rm");
        MAGIC_TYPES.put("000001BA", "mpg");
        MAGIC_TYPES.put("000001B3", "mpg");
        MAGIC_TYPES.put("6D6F6F76", "mov");
        MAGIC_TYPES.put("3026B2758E66CF11", "asf");
        MAGIC_TYPES.put("4D546864", "mid");
        MAGIC_TYPES.put("1F8B08", "gz");
    }

    /**
     * client is always null when a new object is built, so each construction creates a fresh
     * client and applies the timeouts and the retry setting.
     */
    public HttpManager() {
        if (client == null) {
            client = new OkHttpClient();
            configureClient();
        }
    }

    private void configureClient() {
        OkHttpClient.Builder builder = client.newBuilder();
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS).writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS).readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        // Lets OkHttp itself retry some connection failures. RetryCallback adds its own retry
        // count on top of this.
        builder.retryOnConnectionFailure(true);
        client = builder.build();
    }

    //byte[] 到 16进制字符串
    private static String bytesToHex(byte[] src) {
        // Each byte becomes two uppercase hex digits. For example, 0x0A gives "0A" after the zero
        // pad, and byte -1 masked with 0xFF gives 255, which is "FF". Null or empty input gives
        // null.
        StringBuilder hexString = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v).toUpperCase();
            if (hv.length() < 2) {
                hexString.append(0);
            }
            hexString.append(hv);
        }
        return hexString.toString();
    }

    /**
     * Cancels every queued and running call, drops the client and clears the singleton, so the
     * next getInstance builds a new manager. It always returns null.
     */
    public static synchronized HttpManager release() {
        if (instance == null) return null;
        instance.client.dispatcher().cancelAll();
        instance.client = null;
        instance = null;
        return null;
    }

    /**
     * Reads at most four bytes and looks up their hex. For example, a file starting 89 50 4E 47
     * gives "89504E47", which maps to "png". Any exception leaves type null, and a null key finds
     * no entry, so the result is null.
     */
    public static String getFileType(File file) {
        String type = null;
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            // A file shorter than four bytes leaves the unread slots at zero, and they still take
            // part in the hex key.
            byte[] b = new byte[4];
            /*
             * read() ，只是读取前面四个字节的值，并不清楚整个文件内容，也不用去清楚整个文件内容，以免发生内存溢出，只需要读取前面的适当的字节即可拿到我们想要的值
             * */
            is.read(b, 0, b.length);
            type = bytesToHex(b);
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        
        }
        return MAGIC_TYPES.get(type);
    }

    /**
     * Synchronized, so concurrent first calls cannot create two singletons.
     */
    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * One object per enqueued call. It is re-enqueued as the callback of the same Request when a
     * retry happens, so retryCount persists across attempts.
     */
    public class RetryCallback implements okhttp3.Callback {
        private Request request;
        private ResponseCallback callback;
        private int retryCount = 0;
        /**
         * Set only by the download constructor, and cleared once the response has been handed to
         * save.
         */
        private DownloadTask downloadTask;
        public long startTime;

        /**
         * Callback for ordinary requests; downloadTask stays null.
         */
        public RetryCallback(Request request, ResponseCallback cb) {
            this.request = request;
            attach(cb);
        }

        /**
         * A null callback is replaced by a ResponseCallback2 that does nothing, so later send
         * calls need no null checks. The handler is attached before onStart, and onStart runs on
         * the caller's thread before the call is enqueued.
         */
        private void attach(ResponseCallback cb) {
            if (cb == null) {
                cb = new ResponseCallback2 <String>() {
                    @Override
                    public void onSuccess(String str) {

                    }

                    @Override
                    public void onFailure(int statusCode, String msg, Throwable e) {

                    }

                    @Override
                    public void onFinish() {

                    }
                };
            }
            this.callback = cb;
            // CallbackHandler is built with the no-argument Handler constructor, so it binds to
            // the Looper of the thread that creates this RetryCallback. Messages and posted
            // retries run there.
            this.callback.setHandler(new CallbackHandler(cb));
            this.callback.onStart();
            if (debugEnabled) {
                // Recorded only in debug mode, as the reference time for timing the request.
                startTime = System.currentTimeMillis();
            }
        }

        public RetryCallback(Request request, DownloadTask downloadTask, ResponseCallback cb) {
            this.request = request;
            this.downloadTask = downloadTask;
            attach(cb);
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // A null message, or one containing "connect to", is treated as a connection failure
            // and retried. Any other IOException fails at once with code -1.
            if ((e.getMessage() != null && e.getMessage().contains("connect to")) || e.getMessage() == null) {
                //连接不到时需要重试
                if (retryCount > 2) {
                    callback.sendFailure(0, "连接不到:" + request.url().toString() + ",重试超过最大的次数" + retryCount, null);
                    callback.sendFinish();
                } else {
                    // The retry is posted to the callback's handler instead of being enqueued from
                    // the OkHttp thread, and the counter is raised right after posting.
                    callback.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            client.newCall(request).enqueue(RetryCallback.this);
                        }
                    });
                    retryCount++;
                }
            } else {
                callback.sendFailure(-1, e.getMessage(), e);
                callback.sendFinish();
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String url = request.url().toString();
            // Each branch of the switch ends by sending at most one success or failure. The shared
            // sendFinish after the switch then runs, except on the download path, which returns
            // early.
            int code = response.code();

            switch (code) {
                case 200: //成功
                case 206:
                    if (callback instanceof ResponseCallback2) {
                        // When dataType is not String, the body is parsed with fastjson into that
                        // type. A parse exception is reported as a failure, then the finish message is sent.
                        String str = response.body().string();
                        // dataType equal to String delivers the raw body text unchanged.
                        if (!String.class.equals(((ResponseCallback2) callback).dataType)) {
                            try {
                                ((ResponseCallback2) callback).sendSuccess(JSON.parseObject(str, ((ResponseCallback2) callback).dataType));
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.sendFailure(400, "格式化错误", null);
                                break;
                            }
                        } else {
                            callback.sendSuccess(str);
                        }
                    } else if (callback instanceof DownloadCallback) {
                        // requestType 0 is set by the upload methods, which get the body text.
                        // requestType 1 is set by download, which streams the body to a .temp file
                        // named after the URL in DOWNLOAD_DIR, the same file that download checks
                        // when resuming.
                        if (callback.requestType == 0) {
                            callback.sendSuccess(response.body().string());
                        } else if (callback.requestType == 1) {
                            String filename = ExtensionsKt.toFileName(url);
                            downloadTask.save(response, callback, DOWNLOAD_DIR, filename + ".temp");
                            downloadTask = null;
                            // Returns before the shared sendFinish, so this path sends no finish
                            // from here.
                            return;
                        }
                    }
                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    response.close();
                    // The builder with this authenticator is not built into a client, so the
                    // current request is still reported as a failure with code 401 and the URL as
                    // its message.
                    client.newBuilder().authenticator(new Authenticator() {
                        @Override
                        public Request authenticate(Route route, Response response) throws IOException {
                            String credential = Credentials.basic("user", "password");
                            return response.request().newBuilder()
                                    .header("Authorization", credential)
                                    .build();
                        }
                    });
                    callback.sendFailure(code, url, null);
                    break;
                case HttpURLConnection.HTTP_MOVED_TEMP:// 重定向
                case HttpURLConnection.HTTP_MOVED_PERM:// 301
                    response.close();
                    // Redirect responses reuse the retry counter of the connection-failure path,
                    // so both kinds of retry together are limited to three re-enqueues.
                    if (retryCount > 2) {
                        callback.sendFailure(response.code(), request.url().toString() + ",重试超过最大的次数" + retryCount, null);
                        callback.sendFinish();
                    } else {
                        callback.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                client.newCall(request).enqueue(RetryCallback.this);
                            }
                        });
                        retryCount++;
                    }
                    break;
                // 404 sends the code with the URL as its message, without reading the body.
                case HttpURLConnection.HTTP_NOT_FOUND:         //404
                    response.close();
                    callback.sendFailure(code, url, null);
                    break;
                default:
                    // Any other status reads the body and appends it to the URL in the failure
                    // message. For example, a 500 response with body "err" gives "<url>,err".
                    String r = response.body().string();
                    callback.sendFailure(code, url + "," + r, null);
            }

            // Exceptions thrown by sendFinish are printed and not rethrown into OkHttp's callback
            // thread.
            try {
                callback.sendFinish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private class CallbackHandler extends Handler {
        private ResponseCallback callback;
        private Object[] args;

        public CallbackHandler(ResponseCallback cb) {
            callback = cb;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be an Object[] whose layout depends on the message code, for example
            // [code, message] for code 1 and [exception] for code 2.
            Object[] data = (Object[]) msg.obj;
            args = data;
            switch (msg.what) {
                case 3:
                    if (data == null || data.length < 2) {
                        return;
                    }
                    ((DownloadCallback) callback).onProgress((Long) data[0], (Long) args[1], (Boolean) args[2]);
                    break;
                case MSG_CANCEL:
                    if (callback instanceof ResponseCallback2) {
                        ((ResponseCallback2) callback).onCancel();
                    }
                    break;
                case MSG_FINISH:
                    if (callback instanceof ResponseCallback2) {
                        ((ResponseCallback2) callback).onFinish();
                    } else if (callback instanceof DownloadCallback) {
                        ((DownloadCallback) callback).onFinish();
                    }
                    break;
                case 2:
                    if (callback instanceof ResponseCallback2) {
                        ((ResponseCallback2) callback).onFailure(-1, "报错", (Exception) data[0]);
                    } else if (callback instanceof DownloadCallback) {
                        ((DownloadCallback) callback).onError((Exception) data[0]);
                    }
                    break;
                case 1:
                    if (callback instanceof ResponseCallback2) {
                        ((ResponseCallback2) callback).onFailure((Integer) data[0], (String) args[1], null);
                    } else if (callback instanceof DownloadCallback) {
                        ((DownloadCallback) callback).onFailure(args[0] + "", (String) args[1]);
                    }
                    break;
                case 0:
                    if (callback instanceof ResponseCallback2) {
                        ((ResponseCallback2) callback).onSuccess(data[0]);
                    } else if (callback instanceof DownloadCallback) {
                        ((DownloadCallback) callback).onSuccess((String) data[0]);
                    }
                    break;
            }
        }
    }

    /**
     * GZIP解压
     */
    public static String decompress(String zipText) {
        // Null gives null, and an IOException also ends in null. Text is turned into bytes with
        // ISO-8859-1, matching compress.
        if (zipText == null) return null;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream byteIn = null;
        GZIPInputStream gzipIn = null;

        try {
            // ISO-8859-1 maps each char back to exactly one byte, recovering the bytes that
            // compress stored as chars.
            byte[] compressed = zipText.getBytes(Charset.forName("ISO-8859-1"));
            byteIn = new ByteArrayInputStream(compressed);
            gzipIn = new GZIPInputStream(byteIn);
            byte[] buffer = new byte[1024];
            int offset = -1;
            while ((offset = gzipIn.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            // The decompressed bytes are decoded with the platform default charset, the same
            // charset compress used to encode the input.
            return out.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (gzipIn != null) {
                try {
                    gzipIn.close();
                } catch (IOException e) {
                }
            }
            if (byteIn != null) {
                try {
                    byteIn.close();
                } catch (IOException e) {
                }
            }
            try {
				out.close();
			} catch (IOException e) {}
        }

        return null;
    }

    /**
     * GZIP压缩
     */
    public static String compress(String primStr) {
        // Null and the empty string come back unchanged without being compressed.
        if (primStr == null || primStr.length() == 0) {
            return primStr;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            // The text is encoded with the platform default charset before compression.
            gzip.write(primStr.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (gzip != null) {
                try {
                    // Closing the gzip stream writes the remaining compressed data and the
                    // trailer, so out is complete only after this close.
                    gzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Each compressed byte becomes one ISO-8859-1 char, so the bytes fit into a String without
        // loss. An IOException while writing still returns whatever out holds.
        return new String(out.toByteArray(), Charset.forName("ISO-8859-1"));
    }

    private void enqueueRequest(final String url, final RequestParams params, final ResponseCallback cb, int method) {
        RequestBody requestBody;
        // When params contain JSON_BODY_KEY, the value under that key becomes the whole JSON body
        // and all other params are left out. Otherwise every key is sent as a form field, and null
        // params give an empty form.
        if (params != null && params.getKeys().contains(JSON_BODY_KEY)) {
            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.get(JSON_BODY_KEY));
        } else {
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (params != null) {
                ArrayList<String> keys = params.getKeys();
                for (int i = 0; i < keys.size(); i++) {
                    formBuilder.add(keys.get(i), params.get(keys.get(i)));
                }
            }

            requestBody = formBuilder.build();
        }
        // The URL is the tag that cancelByTag, isPending and download match calls against.
        Request.Builder builder = new Request.Builder().url(url).tag(url);
        // A method code outside the four cases attaches no body and leaves the builder's default
        // GET.
        switch (method) {
            case METHOD_DELETE:
                builder.delete(requestBody);
                break;
            case METHOD_POST:
                builder.post(requestBody);
                break;
            case METHOD_PATCH:
                builder.patch(requestBody);
                break;
            case METHOD_PUT:
                builder.put(requestBody);
                break;
        }
        if (defaultHeaders != null) {
            builder.headers(defaultHeaders);
        }
        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new RetryCallback(request, cb));
    }

    // method: 0 为 GET，1 为 DELETE
    private void enqueueGet(final String url, final ResponseCallback cb, int method) {
        Request.Builder builder = new Request.Builder().url(url).get().tag(url);
        switch (method) {
            case 1:
                builder.delete();
                break;
            case 0:
                builder.get();
                break;
        }
        if (defaultHeaders != null) {
            builder.headers(defaultHeaders);
        }
        // max-stale lets the cache answer with a response up to MAX_STALE_SECONDS past expiry. It
        // has an effect only after enableCache has installed a Cache on the client.
        CacheControl cacheControl = new CacheControl.Builder()
                .maxStale(MAX_STALE_SECONDS, TimeUnit.SECONDS)
                .build();
        builder.cacheControl(cacheControl);

        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new RetryCallback(request, cb));
    }


	/*实现添加自定义证书
            传入资源里证书的流例如  addCertificates(application.getResources().openRawResource(R.raw.certificate))*/
	public void addCertificates(InputStream ... inputStreams) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A null load creates an empty key store. Each certificate then goes in under the
            // aliases "0", "1" and so on, in argument order.
            keyStore.load(null);
            int i = 0;
            for (InputStream is : inputStreams) {
                keyStore.setCertificateEntry(Integer.toString(i++), certificateFactory.generateCertificate(is));
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {}
                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The trust manager accepts only the certificates loaded here, not the default set.
            trustManagerFactory.init(keyStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(),new SecureRandom());
            // Only clients built after this point use the new socket factory. Calls already
            // enqueued keep the old client.
            client = client.newBuilder()
                    .sslSocketFactory(sslContext.getSocketFactory())
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while parsing certificates or setting up TLS is rethrown as an unchecked
            // IllegalStateException, and the client stays unchanged.
            throw new IllegalStateException(e);
        } finally {
            // Streams are closed here as well as in the loop, so a stream skipped by an early
            // exception still gets closed.
            if (inputStreams != null) {
                for (InputStream is : inputStreams) {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {}
                    }
                }
            }
        }
	}

    public void addCertificateString(String certificateString) {
        // The PEM or DER text is written to an okio Buffer as UTF-8 and read back as a single
        // certificate stream.
        addCertificates(new Buffer().writeUtf8(certificateString).inputStream());
    }

    /**
     * Replaces the client outright. The timeouts and any earlier certificate, cookie, logging or
     * cache setup on the old client no longer apply.
     */
    public void setClient(OkHttpClient client) { this.client = client; }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public HttpManager enableCookies(Context context) {
        // The cookie store is created once per manager, and later calls reuse it with whatever
        // cookies it already holds.
        if (cookieStore == null) cookieStore = new AppCookieStore(context);
        CookieManager cM = new CookieManager();
        cM.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        client = client.newBuilder()
                .cookieJar(new CookieJar() {
                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        return cookieStore.get(url);
                    }

                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // Every cookie from a response is added to the store under the response
                        // URL, and loadForRequest returns what the store gives for each request
                        // URL.
                        if (cookies != null && cookies.size() > 0) {
                            for (Cookie item : cookies) {
                                cookieStore.add(url, item);
                            }
                        }
                    }
                })
                .build();
        // Returns the static instance field for chaining, not this.
        return instance;
    }

    public void setLoggingEnabled(boolean enabled) {
        if (enabled) {
            // Each enabling call adds another LoggingInterceptor to the client.
            client = client.newBuilder().addInterceptor(new LoggingInterceptor()).build();
        } else {
            OkHttpClient.Builder b = client.newBuilder();
            // Walks backwards so that removing an interceptor does not shift the indexes still to
            // be checked. Every LoggingInterceptor in the list is removed.
            for (int i = b.interceptors().size() - 1; i >= 0; i--) {
                if (b.interceptors().get(i) instanceof LoggingInterceptor) {
                    b.interceptors().remove(i);
                }
            }
            client = b.build();
        }
    }

    public HttpManager setHeaders(Headers headers) {
        defaultHeaders = headers;
        return instance;
    }

    /**
     * Only records the flag read by isCacheEnabled. The cache itself is installed by enableCache.
     */
    public HttpManager setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return instance;
    }

    public void uploadImage(final String url, final RequestParams params, final File imageFile, final DownloadCallback callback) {
        // The file is sent as a single part named "files" with type image/png and no file name.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), imageFile);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("files", null, fileBody);

        if (params != null) {
            // getParams must return an AbstractMap with String keys. Each key becomes a text part
            // whose value is read back through params.get.
            AbstractMap data = (AbstractMap) params.getParams();
            Iterator it = data.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                builder.addFormDataPart(key, params.get(key));
            }
        }

        Request.Builder r = new Request.Builder().url(url).tag(url);
        if (defaultHeaders != null) {
            r.headers(defaultHeaders);
        }
        r.post(builder.build());

        Request request = r.build();
        // requestType 0 makes RetryCallback deliver the response body text to onSuccess.
        callback.requestType = 0;
        Call call = client.newCall(request);
        call.enqueue(new RetryCallback(request, callback));
    }

    /**
     * 上传文件 参数：请求的URL,参数，文件，文件类型:视频，音频，图片等等，回调
     *
     * @param url 请求的路径
     * @param params 携带的参数
     * @param file 文件
     * @param MEDIA_TYPE 文件MediaType，为null时使用 "application/octet-stream"
     *  "video/mp4" mp4格式的视频
     *       "video/*"    所有的视频格式
     *       "image/png"  png格式的图片
     *       "image/jpg"  jpg格式的图片
     * @param callback 回调，实现progress方法，可以达到上传进度监听的功能
     */
    public ProgressFileRequestBody uploadFile(final String url, final RequestParams params, final File file, final String MEDIA_TYPE, DownloadCallback callback) {
        String mediaType = MEDIA_TYPE == null ? "application/octet-stream" : MEDIA_TYPE;
        // Starts at offset 0 and reports upload progress to the callback. The body object is
        // returned so the caller gets the same instance that is sent.
        ProgressFileRequestBody requestBody = new ProgressFileRequestBody(MediaType.parse(mediaType), file, 0L, callback);//初始偏移量：0
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The part's field name is the detected file type from getFileType, or "file" when none is
        // detected, and the file name is sent as is.
        builder.addFormDataPart(getFileType(file) != null ? getFileType(file) : "file", file.getName(), requestBody);
        if (params != null) {
            AbstractMap data = (AbstractMap) params.getParams();
            Iterator it = data.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                builder.addFormDataPart(key, params.get(key));
            }
        }
        Request.Builder r = new Request.Builder().url(url).tag(url);
        if (defaultHeaders != null) {
            r.headers(defaultHeaders);
        }
        r.post(builder.build());

        Request request = r.build();
        callback.requestType = 0;
        Call call = client.newCall(request);
        call.enqueue(new RetryCallback(request, callback));
        return requestBody;
    }

    public void uploadFiles(final String url, final RequestParams params, final List<File> files, final DownloadCallback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        for (int i = 0; i < files.size(); i++) {
            builder.addFormDataPart("file", files.get(i).getName(), RequestBody.create(MediaType.parse("image/*"), files.get(i)));
        }

        if (params != null) {
            AbstractMap data = (AbstractMap) params.getParams();
            Iterator it = data.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                builder.addFormDataPart(key, params.get(key));
            }
        }

        Request.Builder r = new Request.Builder().url(url).tag(url);
        if (defaultHeaders != null) {
            r.headers(defaultHeaders);
        }

        r.post(new ProgressMultipartBody(builder.build(), callback));
        Request request = r.build();
        callback.requestType = 0;
        Call call = client.newCall(request);
        call.enqueue(new RetryCallback(request, callback));
    }

    public void delete(final String url, final ResponseCallback callback) {
        enqueueGet(url, callback, 1);
    }

    public void deleteWithParams(String url, RequestParams params, ResponseCallback callback) {
        enqueueRequest(url, params, callback, METHOD_DELETE);
    }

    /**
     * Cancels all calls and clears the singleton but keeps this object's client, so this object
     * can still send requests.
     */
    public void release2() {
        if (client != null) {
            client.dispatcher().cancelAll();
            instance = null;
        }
    }

    /**
     * 取消指定tag的请求，并记录最近取消的tag
     * @param tag 请求的tag
     */
    public void cancelByTag(final String tag) {
        // Keeps about ten recent tags. Once the list exceeds ten, the oldest is dropped, an
        // earlier copy of the same tag is removed, and the tag is appended as the newest. For
        // example, cancelling "a", then "b", then "a" leaves ["b", "a"].
        if (requestTags.size() > 10) { //最后10个请求
            requestTags.remove(0);
        }
        for (int i = 0; i < requestTags.size(); i++) {
            if (requestTags.get(i).equals(tag)) {
                requestTags.remove(i);
                break;
            }
        }
        requestTags.add(tag);

        if (client != null && tag != null) {
            // The scan runs on TaskExecutor's executor instead of the caller's thread. Both queued
            // and running calls with an equal tag are cancelled.
            TaskExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Locking on the dispatcher's Class object is shared with download and
                    // isPending, so these scans do not run at the same time.
                    synchronized (client.dispatcher().getClass()) {
                        for (Call call : client.dispatcher().queuedCalls()) {
                            if (tag.equals(call.request().tag())) {
                                call.cancel();
                            }
                        }

                        for (Call call : client.dispatcher().runningCalls()) {
                            if (tag.equals(call.request().tag())) {
                                call.cancel();
                            }
                        }
                    }
                }
            });
        }
    }

    public DownloadTask download(Context context, String url, DownloadCallback cb) {
        synchronized (client.dispatcher().getClass()) {
            for (Call call : client.dispatcher().queuedCalls()) {
                //如果队列中已经有了相同的请求
                if (url.equals(call.request().tag())) {
                    return null;
                }
            }

            for (Call call : client.dispatcher().runningCalls()) {
                //取消正在进行的相同请求
                if (url.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }

        Request.Builder builder = new Request.Builder().url(url).tag(url).get();
        if (defaultHeaders != null) {
            builder.headers(defaultHeaders);
        }
        String filename = ExtensionsKt.toFileName(url);
        File file = new File(DOWNLOAD_DIR, filename + ".temp");
        // A leftover .temp file means an earlier download stopped partway, so the request asks for
        // the rest with a Range header.
        if (file.exists()) {
            // 断点续传：从已下载的长度开始请求
            JSONObject jobj;
            long length = 0;
            String totallength = "";
            // The end of the range is filled only when the stored record has an "id" and a
            // readable "totallength". Otherwise it stays empty and the range is open-ended.
            if ((jobj = DownloadRecordStore.getInstance(context).getRecord(filename)) != null && jobj.has("id")) {
                try {
                    length = jobj.getLong("totallength");
                    totallength += length;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // For example, a 4096-byte temp file and a recorded totallength of 10000 give
            // "bytes=4096-10000", while without a record the header is "bytes=4096-".
            builder.header("range", "bytes=" + file.length() + "-" + totallength);
        }
        Request request = builder.build();
        // Starting a download forgets every recently cancelled tag.
        requestTags.clear();
        
        DownloadTask downloadTask = new DownloadTask(context);
        // requestType 1 sends the 200 or 206 response to DownloadTask.save in RetryCallback rather
        // than reading it as text.
        cb.requestType = 1;
        Call call = client.newCall(request);
        call.enqueue(new RetryCallback(request, downloadTask, cb));
        return downloadTask;
    }

    /**
     * Json请求可以获取实体类
     */
    public void get2(String url, ResponseCallback2 cb) {
        enqueueGet(url, cb, 0);
    }

    public OkHttpClient getClient() {
        return client;
    }

    public ArrayList<String> getRecentTags() {
        return requestTags;
    }

    public Headers getHeaders() {
        return defaultHeaders;
    }

    /**
     * Only queued calls are checked, so a call that is already running counts as not pending.
     */
    public boolean isPending(String tag) {
        if (client != null && tag != null) {
            synchronized (client.dispatcher().getClass()) {
                for (Call call : client.dispatcher().queuedCalls()) {
                    if (tag.equals(call.request().tag())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void patch(String url, RequestParams params, ResponseCallback2 cb) {
        enqueueRequest(url, params, cb, METHOD_PATCH);
    }

    public void post2(String url, RequestParams params, ResponseCallback2 cb) {
        enqueueRequest(url, params, cb, METHOD_POST);
    }

    public void put(String url, RequestParams params, ResponseCallback2 cb) {
        enqueueRequest(url, params, cb, METHOD_PUT);
    }

    /**
     * Appends Cache-Control max-stale=3600 (60 * 60 seconds) to the shared default headers.
     * Calling this twice adds the header twice.
     */
    public HttpManager enableCache(Context context) {
        Headers.Builder builder;
        if (defaultHeaders != null) {
            builder = defaultHeaders.newBuilder().add("Cache-Control", "max-stale=" + 60 * 60);
        } else {
            builder = new Headers.Builder().add("Cache-Control", "max-stale=" + 60 * 60);
        }
        defaultHeaders = builder.build();

        File cacheFile = null;
        // The app's cache directory is used unless the static cacheDir has been set.
        if (cacheDir == null) {
            cacheFile = context.getCacheDir();
        } else {
            cacheFile = new File(cacheDir);
        }
        // The cache is limited to CACHE_SIZE bytes. Only clients built from here on use it, and
        // the cacheEnabled flag is left unchanged.
        Cache cache = new Cache(cacheFile, CACHE_SIZE);
        client = client.newBuilder()
                .cache(cache)
                .build();
        return instance;
    }

}
