/*
 * Runs a personal-info screen: it picks, crops and uploads an avatar, renames the user, picks a
 * temperature unit, routes phone binding and menu links, and logs out. The camera is launched with
 * request 1 and its photo is cropped with request 2. The crop result is saved and uploaded at once
 * if storage read permission is granted; otherwise it is held in pendingIntent until a request 3
 * result arrives. PersonalInfoModel gets the presenter's handler, so its results come back as
 * messages to handleMessage. Several paths post message 20, which reloads the menu list from the
 * model.
 */
package com.tuya.smart.common.light;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.commonbiz.api.login.AbsLoginEventService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.multimedia.crop.CropActivity;
import com.tuya.smart.personal.R;
import com.tuya.smart.personal.base.activity.ChooseTimeZoneActivity;
import com.tuya.smart.personal.base.model.IPersonalInfoView;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.enums.TempUnitEnum;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuyasmart.stencil.bean.MenuBean;
import com.tuyasmart.stencil.utils.CheckPermissionUtils;

import java.io.File;
import java.util.HashMap;

public class PersonalInfoPresenter extends BasePresenter {

    private static final String TAG = "PersonalInfoPresenter";


    /**
     * Holds a crop result that came back before read-storage permission was granted; it is cleared
     * once processed and on destroy.
     */
    public Intent pendingIntent;

    public PersonalInfoModel model;
    public IPersonalInfoView view;
    public final Activity activity;
    /**
     * Null, empty or "style0" sends phone binding to the plain event route; any other value uses
     * the template route. It is only read in this class.
     */
    public String bindStyle;


    public PersonalInfoPresenter(Activity activity, IPersonalInfoView view) {
        this.activity = activity;
        this.view = view;
        // The model is handed the handler so that its asynchronous results arrive here as
        // messages.
        this.model = new PersonalInfoModel(this.activity, mHandler);
    }

    public final String getAvatarDir() {
        // Ends with a separator so that callers can append a bare file name.
        return AppContext.getRootPath() + CacheFolderName.FOLDER_NAME + File.separator;
    }

    public final String getTempAvatarPath(){
        // The "temp" prefix keeps the cropped upload apart from the camera output; for uid "abc"
        // the path is the avatar dir plus "tempabc".
        return getAvatarDir() + "temp" + TuyaHomeSdk.getUserInstance().getUser().getUid();
    }

    public final String getAvatarFilePath() {
        return getAvatarDir()  + TuyaHomeSdk.getUserInstance().getUser().getUid();
    }

    public final void takePhoto() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File avatarFile = new File(
                getAvatarFilePath());
        // A leftover photo from an earlier capture is removed so that the crop step reads only the
        // new one.
        if (avatarFile.exists()) {
            FileUtils.deleteFile(avatarFile);
        }
        // The target directory must exist before the camera app is told to write into it.
        ensureAvatarDir();
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                getFileUri(activity, avatarFile));
        // Request code 1 is matched in onActivityResult, which passes the saved photo to
        // cropImage.
        activity.startActivityForResult(cameraIntent, 1);
    }

    public static Uri getFileUri(@NonNull Context context, File file) {
        if (context.getExternalCacheDir() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            } else {
                return Uri.fromFile(file);
            }
        }
        return null;
    }

    public void refreshItemList() {
        view.updateItemList(model.loadMenuConfig());
    }

    /**
     * Launches CropActivity with request code 2. A null file sets no data URI, which is how the
     * album path reuses this method. "return-data" asks for the bitmap in the result extras under
     * "data", where saveCroppedAvatar reads it.
     */
    public final void cropImage(File oriFile) {
        Intent intent = new Intent("com.tuyasmart.action.CROP");
        if (oriFile != null) {
            intent.setData(Uri.fromFile(oriFile));
        }
        intent.putExtra("return-data", true);
        intent.putExtra("outputX", 50);
        intent.putExtra("outputY", 50);
        intent.setClass(activity, CropActivity.class);
        activity.startActivityForResult(intent, 2);
    }
    public final void ensureAvatarDir() {
        String pictureDir = getAvatarDir();
        File file = new File(pictureDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Messages 7 and 20 reload the menu, and 6 re-posts 20. Message 2 carries a Result whose obj
     * is the new nickname. Messages 1 and 10000 show an error and close the loading dialog, 5 and
     * 8 only show the error, 3 toasts the error text, and 4 closes the loading dialog and leaves
     * for login.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Result result;
        switch (msg.what) {
            case 7:
            case 20:
                refreshItemList();
                break;
            case 2:
                result = (Result) msg.obj;
                saveNickName((String) result.getObj());
                break;
            case 1:
            case 10000:
                result = (Result) msg.obj;
                LoadingHelper.dismissLoading();
                ErrorHandler.showError(activity, result.errorCode, result.error);
                break;
            case 6:
                mHandler.sendEmptyMessage(20);
                break;
            case 5:
            case 8:
                result = (Result) msg.obj;
                ErrorHandler.showError(activity, result.errorCode, result.error);
                break;
            case 3:
                result = (Result) msg.obj;
                ToastUtil2.showLongToast(activity, result.error);
                LoadingHelper.dismissLoading();
                break;
            case 4:
                LoadingHelper.dismissLoading();
                exitToLogin();
                break;
            default:
                break;
        }
        // Each message, handled or not, is still passed to the base presenter.
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The model is torn down after the base presenter, and any held crop result is dropped so
        // it is not uploaded after destroy.
        model.onDestroy();
        pendingIntent = null;
    }

    /**
     * Stores the new name in the locally saved user, refreshes the device cache, closes the
     * loading dialog opened by updateNickName, and posts 20 to redraw the list.
     */
    public final void saveNickName(String newName) {
        User user = TuyaHomeSdk.getUserInstance().getUser();
        user.setNickName(newName);
        TuyaHomeSdk.getUserInstance().saveUser(user);
        DeviceCacheManager.refresh();
        LoadingHelper.dismissLoading();
        mHandler.sendEmptyMessage(20);
    }

    /**
     * Asks for write or read storage permission, depending on StoragePermissionChecker, with
     * request code 6. The picker opens here only when requestPermission returns true.
     */
    public void pickAlbumWithPermission() {
        if (StoragePermissionChecker.useWritePermission()) {
            if (CheckPermissionUtils.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 6, activity.getString(R.string.ty_set_photoalbum))) {
                cropImage(null);
            }
        } else {
            if (CheckPermissionUtils.requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, 6, activity.getString(R.string.ty_set_photoalbum))) {
                cropImage(null);
            }
        }
    }

    public void updateNickName(String newName) {
        // The dialog is closed later by message 2 on success, or by 1 or 10000 on error.
        LoadingHelper.showLoading(activity);
        model.changeNickName(newName);
    }

    /**
     * Route state and the session are cleared first. If no login service is registered, the user
     * stays on this screen.
     */
    public final void exitToLogin() {
        RouteNavigator.clear();
        SessionCleaner.clear(TuyaSdk.getApplication());

        AbsLoginEventService loginService =
                (AbsLoginEventService) ServiceLocator.getInstance()
                        .findService(AbsLoginEventService.class.getName());
        if (loginService != null) {
            loginService.goToLogin(activity, null);
        }
    }


    public void pickAlbumImage() {
        cropImage(null);
    }


    public void openCamera() {
        takePhoto();
    }

    public void logout() {
        // Message 4 ends the logout flow; messages 1, 3 and 10000 close the dialog on failure.
        LoadingHelper.showLoading(activity, com.tuyasmart.stencil.R.string.ty_logout_loading);
        model.logout();
    }

    public void processPendingIntent() {
        if (this.pendingIntent != null) {
            // The intent is cleared after saving so that a second call does not upload the same
            // avatar again.
            saveCroppedAvatar(this.pendingIntent);
            this.pendingIntent = null;
        }
    }

    /**
     * Chooses an action by the menu item's tag, and falls back to the item's link target.
     */
    public void onMenuItemClick(MenuBean bean) {
        User user = TuyaHomeSdk.getUserInstance().getUser();
        switch (bean.getTag()) {
            case "nick":
                view.reNickName(model.getNickName());
                break;
            case "timeZone":
                Intent intent = new Intent(activity, ChooseTimeZoneActivity.class);
                activity.startActivityForResult(intent, 4);
                break;
            case "bind_phone":
                // An empty mobile number means a first binding, otherwise a change; this value is
                // used only on the plain route below.
                String eventValue = TextUtils.isEmpty(user.getMobile()) ? "bind_cellphone" : "bind_cellphone_change";
                // For example, bindStyle "style1" opens the "bind_cellphonestyle1" template page
                // with the phone_bind mode and a login requirement.
                if (!TextUtils.isEmpty(bindStyle) && !"style0".equals(bindStyle)) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("mode", "phone_bind");
                    Bundle bindPhoneBundle = new Bundle();
                    bindPhoneBundle.putString("_title_", activity.getString(R.string.mobile_binding));
                    bindPhoneBundle.putString("_template_json_", "");
                    bindPhoneBundle.putSerializable("_template_data_", data);
                    bindPhoneBundle.putBoolean("_scroll_", false);
                    bindPhoneBundle.putBoolean("_needlogin_", true);
                    NavigationBuilder builder = new NavigationBuilder(activity, "bind_cellphonestyle1");
                    builder.withExtras(bindPhoneBundle);
                    UrlRouter.execute(builder);
                } else {
                    UrlRouter.execute(activity, eventValue);
                }
                break;
            case "unit":
                String[] items = new String[]{"℃", "℉"};
                int selectIndex = 0;
                for (int i = 0; i < items.length; i++) {
                    if (TextUtils.equals(items[i], TempUnitStore.getTempUnit())) {
                        selectIndex = i;
                        break;
                    }
                }
                final String[] finalItems = items;
                FamilyDialogUtils.showSingleChooseDialog(activity, finalItems, new FamilyDialogUtils.SingleChooseListener() {
                    @Override
                    public void onChoose(int checkItem) {
                        TempUnitEnum unit;
                        // Index 0 matches "℃" in items, and any other index is taken as
                        // Fahrenheit.
                        if (checkItem == 0) {
                            unit = TempUnitEnum.Celsius;
                        } else {
                            unit = TempUnitEnum.Fahrenheit;
                        }

                        TuyaHomeSdk.getUserInstance().setTempUnit(unit, new IResultCallback() {
                            @Override
                            public void onError(String code, String error) {
                                ErrorHandler.showError(activity, code, error);
                                Logger3.error(TAG, "errorMsg is: " + error);
                            }

                            @Override
                            public void onSuccess() {
                                // The local unit, stored as the symbol string such as "℉", is
                                // updated only after the server accepts the change.
                                TempUnitStore.setTempUnit(finalItems[checkItem]);
                                TuyaSdk.getEventBus().post(new TempUnitChangedEvent()); //update the device temp sign
                                //update dashboard device temp sign
                                Bundle bundle = new Bundle();
                                bundle.putString("action", "temperature_update");
                                bundle.putString("unit", finalItems[checkItem]);
                                UrlRouter.execute(UrlRouter.makeBuilder(activity, "DashboardAction", bundle));
                                // Redraws the menu so the unit row shows the new symbol.
                                mHandler.sendEmptyMessage(20);
                            }
                        });

                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                break;
            default:
                // Only clickable items with a non-null target navigate; the rest do nothing.
                if (bean.getData().isClick() && bean.getData().getTarget() != null) {
                    UrlRouter.execute(activity, LinkUrlHelper.buildUrl(bean.getData().getTarget()));
                }
                break;
        }
    }

    /**
     * A missing extras bundle or a non-Bitmap value throws inside the try, leaves bitmap null and
     * ends in the failure toast. The bitmap is passed through BitmapUtils.resize with 200, written
     * to the temp path, and only then uploaded.
     */
    public void saveCroppedAvatar(Intent data) {
        Bitmap bitmap = null;
        try {
            bitmap = (Bitmap) data.getExtras().get("data");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            ToastUtil2.showShortToast(activity, R.string.image_load_failure);
            return;
        }

        bitmap = BitmapUtils.resize(bitmap, 200);

        if (FileUtils.saveBitmap(bitmap, getTempAvatarPath())) {
            LoadingHelper.showLoading(activity);
            TuyaHomeSdk.getUserInstance().uploadUserAvatar(new File(getTempAvatarPath()), new IBooleanCallback() {
                @Override
                public void onSuccess() {
                    // Both callbacks post their UI work through runOnUiThread, so the toast,
                    // loading and handler calls run on the main thread whatever thread the SDK
                    // calls back on.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceCacheManager.refresh();
                            mHandler.sendEmptyMessage(20);
                            LoadingHelper.dismissLoading();
                        }
                    });
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil2.showShortToast(activity, R.string.image_load_failure);
                            LoadingHelper.dismissLoading();
                        }
                    });
                }
            });
        } else {
            ToastUtil2.showShortToast(activity, R.string.image_load_failure);
        }
    }

    /**
     * Results other than RESULT_OK are ignored. An OK result with an unknown request code shows a
     * network error toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        CheckPermissionUtils permissionUtils =
                new CheckPermissionUtils(activity);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The camera wrote its photo to the avatar path, which is now handed to the
                    // crop step.
                    cropImage(new File(getAvatarFilePath()));
                    break;
                case 2:
                    // If read permission is missing, checkPermission is given request code 3 and
                    // the crop result is held in pendingIntent.
                    if (permissionUtils.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 3)) {
                        this.saveCroppedAvatar(data);
                    } else {
                        this.pendingIntent = data;
                    }
                    break;
                case 3:
                    // On the request 3 result, the held crop result is uploaded unless read
                    // permission is denied.
                    if (!permissionUtils.isDenied(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        processPendingIntent();
                    }
                    break;
                case 4:
                    // Request 4 is the time zone picker; the user info is reloaded so the new zone
                    // shows up.
                    model.refreshUserInfo();
                    break;
                default:
                    ToastUtil2.showLongToast(activity, R.string.ty_network_error);
                    break;
            }
        }
    }

}
