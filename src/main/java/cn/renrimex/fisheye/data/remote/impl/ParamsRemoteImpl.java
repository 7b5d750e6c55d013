/*
 * Camera parameter client. Both calls go through request, which runs one blocking HTTP GET on an
 * io thread, parses the body into CameraParams and delivers it on the scheduler chosen at
 * construction. A save always ends in exactly one SaveListener call: true after the listener has
 * the new values, false after a logged error. The camera address is read on every request.
 */
package cn.renrimex.fisheye.data.remote.impl;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import cn.renrimex.fisheye.data.bean.CameraParams;
import cn.renrimex.fisheye.data.remote.api.ParamsRemote;
import cn.renrimex.fisheye.util.Logger;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the camera over HTTP: GET /params answers its parameters as JSON, and with key=value in the
 * query the camera changes those keys first. The camera's own address is the default; the system
 * property fisheye.camera points the app at another one.
 */
public class ParamsRemoteImpl implements ParamsRemote {

    private static final String TAG = ParamsRemoteImpl.class.getSimpleName();

    private static final String CAMERA_URL = "http://192.168.1.1";

    private final SaveListener saveListener;
    private final Scheduler answerScheduler;

    public ParamsRemoteImpl(SaveListener saveListener, boolean answerOnMainThread) {
        this.saveListener = saveListener;
        // true delivers answers on the main thread, where views can be touched; false leaves them
        // on an io thread.
        answerScheduler = answerOnMainThread ? AndroidSchedulers.mainThread() : Schedulers.io();
    }

    @Override
    public void loadParams(final ParamsListener listener) {
        // An empty query asks for the parameters without changing any.
        request("").subscribe(new Consumer<CameraParams>() {
            @Override
            public void accept(CameraParams params) throws Exception {
                listener.onParamsLoaded(params);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Only logged, so the screen keeps whatever it showed before.
                Logger.e(TAG, "loadParams: " + throwable);
            }
        });
    }

    @Override
    public void saveParams(Map<String, String> params, final ParamsListener listener) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The first pair opens the query with a question mark and later pairs use an
            // ampersand. So {audiomute=1, osdenable=0} gives ?audiomute=1&osdenable=0, in the
            // map's iteration order. An empty map sends no query, acts as a load and still reports
            // success.
            query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(entry.getKey()))
                    .append('=').append(URLEncoder.encode(entry.getValue()));
        }
        request(query.toString()).subscribe(new Consumer<CameraParams>() {
            @Override
            public void accept(CameraParams params) throws Exception {
                listener.onParamsLoaded(params);
                saveListener.onSaved(true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.e(TAG, "saveParams: " + throwable);
                saveListener.onSaved(false);
            }
        });
    }

    private Observable<CameraParams> request(final String query) {
        return Observable.fromCallable(new Callable<CameraParams>() {
            @Override
            public CameraParams call() throws Exception {
                URL url = new URL(System.getProperty("fisheye.camera", CAMERA_URL) + "/params" + query);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    // Any status but 200 becomes an IOException, so saveParams reports false.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                        throw new IOException("camera answered " + connection.getResponseCode());
                    // The \A delimiter makes next() return the whole body as one token; an empty
                    // body makes it throw, which also ends in the error consumer.
                    Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                    return new CameraParams(new JSONObject(scanner.next()));
                } finally {
                    // Runs on success and failure alike, so every request releases its connection.
                    connection.disconnect();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(answerScheduler);
    }
}
