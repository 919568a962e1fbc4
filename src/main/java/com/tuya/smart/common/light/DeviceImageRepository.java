/*
 * Uploads a device image file and then links the stored file name to the device, reporting the
 * outcome to a callback on the Android main thread. The RxJava chain works in two steps. An
 * Observable wraps the file upload. flatMap then hands each upload result to a Single that calls
 * updateDeviceImage with the same generated file name, and the observer receives the string from
 * that second call. The only state shared across calls is uploadDisposable, which each call to
 * uploadDeviceImage overwrites with its own subscription.
 */
package com.tuya.smart.common.light;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.panel.usecase.panelmore.interactor.repository.DeviceInfoRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Random;

public class DeviceImageRepository implements DeviceInfoRepository {
    public final Context context;
    /**
     * Subscription of the most recent upload chain. It is set in onSubscribe and cleared when that
     * chain succeeds, but only if no later call has replaced it.
     */
    public Disposable uploadDisposable;

    public DeviceImageRepository(Context context) {
        this.context = context;
    }


    @Override
    @SuppressLint("CheckResult")
    public void uploadDeviceImage(final String prefix, final String deviceId, final File file, final UploadDeviceImgCallback callback) {

        final ImageUploadBusiness uploadImageBusiness = new ImageUploadBusiness(context);

        Random random = new Random();
        // The name is computed once because both requests must use it. It is the prefix, then the
        // current millis, then a random 0–99, with no separators. For example, prefix "dev_" with
        // millis 1000 and random 7 gives "dev_10007.png".
        final String fileName = prefix + System.currentTimeMillis() + random.nextInt(100) + ".png";
        Observable.create(new ObservableOnSubscribe<ImageUploadBusiness.ImageUploadResult>() {
            @Override
            public void subscribe(final ObservableEmitter<ImageUploadBusiness.ImageUploadResult> emitter) throws Exception {
                // Any upload failure becomes a bare Throwable, so the observer's onError runs
                // without the business response or message.
                uploadImageBusiness.uploadFile(fileName, file, "image", "DEVICE_ICON", new Business.ResultListener<ImageUploadBusiness.ImageUploadResult>() {
                    @Override
                    public void onFailure(BusinessResponse businessResponse, ImageUploadBusiness.ImageUploadResult imageUploadResult, String s) {

                        emitter.onError(new Throwable());
                    }

                    @Override
                    public void onSuccess(BusinessResponse businessResponse, ImageUploadBusiness.ImageUploadResult imageUploadResult, String s) {

                        // The emitter never calls onComplete, so the outer Observable stays open
                        // after this single value; the observer disposes it in onNext.
                        emitter.onNext(imageUploadResult);
                    }
                });
            }
        }).flatMap(new Function<ImageUploadBusiness.ImageUploadResult, Observable<String>>() {
            @Override
            public Observable<String> apply(ImageUploadBusiness.ImageUploadResult imageUploadResult) throws Exception {
                // Second step: register fileName against deviceId. It uses the name from the
                // enclosing call, not imageUploadResult, and runs on the io scheduler.
                return Single.create(new SingleOnSubscribe<String>() {
                    @Override
                    public void subscribe(final SingleEmitter<String> emitter) throws Exception {
                        final ImageUploadApi imageUploadBusiness = new DeviceInfoRequest();
                        imageUploadBusiness.updateDeviceImage(prefix, deviceId,  fileName, new Business.ResultListener<String>() {
                            @Override
                            public void onFailure(BusinessResponse bizResponse, String s, String err) {
                                emitter.onError(new Throwable());

                            }

                            @Override
                            public void onSuccess(BusinessResponse bizResponse, String s, String err) {
                                emitter.onSuccess(s);
                            }

                        });
                    }
                }).toObservable().subscribeOn(Schedulers.io());


            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            // This chain's own disposable, kept apart from the shared field so that a newer upload
            // stored in uploadDisposable is not cleared here.
            private Disposable ownDisposable;

            @Override
            public void onSubscribe(Disposable d) {
                ownDisposable = d;
                uploadDisposable = d;
            }

            @Override
            public void onNext(String s) {
                // Disposing on the first value ends the chain, since the upload Observable never
                // completes on its own.
                if (ownDisposable != null && !ownDisposable.isDisposed()) {
                    ownDisposable.dispose();
                }
                // Clears the shared field only when it still points at this chain.
                if (uploadDisposable == ownDisposable) {
                    uploadDisposable = null;
                }
                if (callback != null)
                    callback.onUploadSuccess(s);
            }

            @Override
            public void onError(Throwable e) {
                if (uploadDisposable != null && uploadDisposable.isDisposed()) {
                    uploadDisposable.dispose();
                    uploadDisposable = null;
                }
                // A failure in either step ends up here, and the callback gets no error detail.
                if (callback != null)
                    callback.onUploadFailure();
            }

            // Not reached as built: the outer Observable never completes, and success disposes the
            // chain first.
            @Override
            public void onComplete() {

            }
        });

    }

}
