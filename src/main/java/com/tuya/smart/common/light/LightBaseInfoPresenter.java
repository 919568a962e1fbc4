/*
 * Presenter behind a light device's or group's info screen: it renames the device or group,
 * changes its icon and opens room placement, then pushes the results to an IDevBaseInfoView. The
 * constructor reads the launching Intent and picks a device or group path; isGroup decides which
 * interactor exists, so resetDefaultIcon and uploadDeviceImage need isGroup false and
 * handleCameraResult needs it true. Asynchronous results come back through mHandler into
 * handleMessage (1012 for a new name, 1 and 2 for the product image list, 1011 for a toast), or
 * through activity results routed by request codes 1, 2, 7, 1005 and 1006. An icon change goes
 * from camera or album to the crop screen, then to compression into a temp file and upload; a
 * picked network icon skips cropping and is fetched with Fresco before the same upload.
 */
package com.tuya.smart.common.light;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.interior.device.bean.GroupIcon;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.multimedia.crop.CropActivity;
import com.tuya.smart.panel.R;
import com.tuya.smart.panel.base.activity.ConfigPositionActivity;
import com.tuya.smart.panel.base.activity.IconChooseActivity;
import com.tuya.smart.panel.base.presenter.PanelMorePresenter;
import com.tuya.smart.panel.base.view.IDevBaseInfoView;
import com.tuya.smart.panel.usecase.panelmore.bean.ProductImageBean;
import com.tuya.smart.panel.usecase.panelmore.interactor.ModifyDevInfoInteractor;
import com.tuya.smart.panel.usecase.panelmore.interactor.repository.ModifyGroupInfoInteractor;
import com.tuya.smart.sdk.api.ILightTuyaGroup;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeChooseImageBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeEnum;
import com.tuya.smart.uispecs.component.dialog.bean.ContentViewPagerBean;
import com.tuya.smart.uispecs.component.dialog.bean.ThemeColor;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuyasmart.stencil.bean.MenuBean;
import com.tuyasmart.stencil.global.model.ISuccessCallback;
import com.tuyasmart.stencil.utils.CheckPermissionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in public fields that the anonymous callbacks read when they fire, so a value
 * changed between a request and its response is the one used.
 */
public class LightBaseInfoPresenter extends BasePresenter {
    /**
     * Holds -1 when the Intent carries no group id; findCurrentRoom then falls back to the device
     * lookup.
     */
    public long groupId;
    public long familyId;
    public String devId;
    /**
     * A value of -1 means no room. The constructor sets only roomName, so roomId stays -1 until
     * updateRoomInfo runs, and that -1 is what the position screens receive before the first
     * refresh.
     */
    public long roomId = -1;
    public boolean isGroup;
    /**
     * Used as the file name of the camera capture inside getCameraDir, so the capture path is the
     * image folder followed by img.
     */
    public String imageType = "img";
    public ITuyaDevice tuyaDevice;
    public Context context;
    /**
     * Filled from message 2 and passed on to IconChooseActivity; set to null after message 1.
     */
    public ArrayList<ProductImageBean> productImages;
    public PanelMorePresenter.DevInfoChangeListener devInfoChangeListener;
    /**
     * When false, the option menu adds a reset entry. Set by checkDefaultIcon, uploadDeviceImage
     * and resetDefaultIcon, and forced to true when the check fails.
     */
    public boolean useDefaultIcon = true;
    public String roomName = "";
    public PanelMenuManager menuManager;
    /**
     * Adds the icon-selection entry to the option menu, which shifts the album and reset positions
     * down by one.
     */
    public boolean hasSelectableIcons = false;
    /**
     * Cache for loadGroupIcons. An empty list triggers a fetch, so an empty server reply is
     * fetched again on the next call.
     */
    public List<GroupIcon> groupIcons = new ArrayList<>();
    /**
     * Current display name, used as the rename dialog's default text and sent with device image
     * uploads.
     */
    public String panelName;

    public DevBaseInfoUseCaseImpl devBaseInfoUseCase;
    public IDevBaseInfoView view;
    public Dialog chooseIconDialog;
    /**
     * Snapshot of menuManager.canEdit() taken in the constructor. The gates in onMenuClick and in
     * the picker methods read this copy, while loadMenus calls supportsMenu() again.
     */
    public boolean supportsMenu;

    public ModifyDevInfoInteractor devInfoInteractor;
    public ModifyGroupInfoInteractor groupInfoInteractor;


    /**
     * Extracts the ids from the Intent and builds the use case and one interactor; groupId is -1
     * and devId is null when their extras are missing.
     */
    public LightBaseInfoPresenter(Context context, Intent intent, IDevBaseInfoView view) {
        this.context = context;
        this.view = view;
        isGroup = intent.getBooleanExtra(PanelMorePresenter.INTENT_IS_GROUP, false);
        // menuManager must exist before supportsMenu() runs below, because that method
        // dereferences it.
        menuManager = new PanelMenuManager(context, mHandler);

        groupId = intent.getLongExtra(PanelMorePresenter.INTENT_GROUP_ID, -1);

        panelName = intent.getStringExtra("extra_panel_name");
        supportsMenu = supportsMenu();
        devId = intent.getStringExtra("intent_devid");

        devBaseInfoUseCase = new DevBaseInfoUseCaseImpl(context);

        // Only one interactor is created, so group code must not reach devInfoInteractor and
        // device code must not reach groupInfoInteractor.
        if (isGroup) {
            GroupRequestHelper groupRequestHelper = new GroupRequestHelper(context);
            groupInfoInteractor = new GroupInfoInteractorImpl(groupRequestHelper);
        } else {
            DeviceImageRepository deviceBaseRequestHelper = new DeviceImageRepository(context);
            devInfoInteractor = new DeviceInfoModifyInteractor(deviceBaseRequestHelper);
            // Starts an asynchronous default-icon check; useDefaultIcon stays true until it
            // answers.
            checkDefaultIcon();
        }
        // Without the family service, familyId stays 0, and that is the value the group icon list
        // and icon update requests send.
        AbsFamilyService service = (AbsFamilyService) ServiceManager.getInstance().findService(AbsFamilyService.class.getName());
        if (null != service)
            familyId = service.getCurrentHomeId();

        // Fills only roomName; roomId is left at -1 here.
        RoomBean roomBean = findCurrentRoom();
        if (null != roomBean)
            roomName = roomBean.getName();
    }

    public String getDevId() {
        return devId;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // A new name from a rename: store it and refresh location, which also notifies the
            // listener of the name.
            case 1012:
                panelName = (String) ((Result) msg.obj).getObj();
                refreshLocation();
                break;
            // A product image list: a non-empty list enables the icon-selection entry, and an
            // empty or null one ends like case 1.
            case 2:
                productImages = (ArrayList<ProductImageBean>) ((Result) msg.obj).getObj();
                if (productImages != null && productImages.size() > 0) {
                    hasSelectableIcons = true;
                } else {
                    hasSelectableIcons = false;
                }
                showImageOptions();
                break;
            // Shows the string resource carried in arg1, as posted with code 1011 by the rename
            // dialogs.
            case 1011:
                ToastUtil2.showToastById(context, msg.arg1);
                break;
            // No product images: clear the list and still show the options, with camera and album
            // only.
            case 1:
                productImages = null;
                hasSelectableIcons = false;
                showImageOptions();
                break;

        }
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        // Releases the device instance and the menu manager after the base cleanup. The null check
        // on tuyaDevice covers groups, for which initDeviceInstance never creates one.
        super.onDestroy();

        if (tuyaDevice != null) {
            tuyaDevice.onDestroy();
        }
        if (menuManager != null) {
            menuManager.onDestroy();
        }
    }

    /**
     * The request codes match the ones passed to requestPermission: 5 re-runs the camera chain and
     * 6 the album. Each path checks again and proceeds only when requestPermission returns true.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 5) {
            openCameraWithPermission();
        } else if (requestCode == 6) {
            openAlbum();
        }
    }

    /**
     * Crops with no source file; the crop screen is started with request code 2.
     */
    public void openAlbum() {
        if (CheckPermissionUtils.requestPermission((Activity) context,
                Manifest.permission.READ_EXTERNAL_STORAGE, 6, context.getString(R.string.ty_set_photoalbum))) {
            TrackHelper.getInstance().trackEvent(7, null);
            cropImage(null);
        }
    }

    /**
     * Camera and storage permission share code 5, so granting one re-enters here and asks for the
     * next before openCamera runs.
     */
    public void openCameraWithPermission() {
        if (CheckPermissionUtils.requestPermission((Activity) context,
                Manifest.permission.CAMERA, 5, context.getString(R.string.ty_set_photo))) {
            if (CheckPermissionUtils.requestPermission((Activity) context,
                    Manifest.permission.READ_EXTERNAL_STORAGE, 5, context.getString(R.string.ty_set_read_external_permission))) {
                openCamera();
            }
        }
    }

    /**
     * Clears any previous capture, makes sure the folder exists and asks the camera to write the
     * full image to getCameraImagePath(); the result returns as request code 1.
     */
    public final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Lets the camera app read the content URI that getFileUri builds on API 24 and up.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        }
        File file = new File(getCameraImagePath());

        if (file.exists()) {
            FileUtils.deleteFile(file);
        }

        ensureCacheDir();

        intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(context, file));
        ((Activity) context).startActivityForResult(intent, 1);
    }

    /**
     * Uses the group lookup only when isGroup is set and a group id was given; otherwise looks up
     * by devId, also for a group whose id is -1.
     */
    public final RoomBean findCurrentRoom() {
        return isGroup && groupId != -1
                ? TuyaLightSdk.getDataInstance().getGroupRoomBean(groupId)
                : TuyaLightSdk.getDataInstance().getDeviceRoomBean(devId);
    }


    public final String getCameraImagePath() {
        return getCameraDir() + imageType;
    }

    /**
     * API 24 and up use the shared cache root; older versions use the app cache root with an empty
     * subfolder name.
     */
    public final String getCameraDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return AppContext.getCacheRoot() + CacheFolderName.IMAGE_DIR + File.separator;
        } else {
            return AppContext.getAppCacheRoot(context, "") + CacheFolderName.IMAGE_DIR + File.separator;
        }
    }

    /**
     * Returns the result of mkdirs when the folder had to be created, else true; openCamera
     * ignores the value.
     */
    public final boolean ensureCacheDir() {
        File cameraDir = new File(getCameraDir());

        if (!cameraDir.exists()) {

            return cameraDir.mkdirs();
        }


        return true;
    }

    /**
     * Renames through the SigMesh API for real mesh sub-devices and through tuyaDevice otherwise,
     * so initDeviceInstance must have run before a non-mesh rename.
     */
    public void renameDevice(final String titleName) {
        IResultCallback callback = new IResultCallback() {
            @Override
            public void onError(String errorCode, String error) {
                ErrorHandler.showError(context, errorCode, context.getString(R.string.fail) + " " + error);
            }

            @Override
            public void onSuccess() {
                ToastUtil2.showToast(context, context.getString(R.string.success));
                panelName = titleName;
                BeanNameUpdater.updateDeviceName(getDevId(), titleName);
                Result result = new Result(titleName);
                getResultHandler().sendMessage(MessageFactory.getMessage(1012, result));
            }
        };

        DeviceBean bean = TuyaLightSdk.getDataInstance().getDeviceBean(getDevId());
        if (null != bean && bean.isSigMesh() && !bean.isVirtual()) {
            TuyaLightSdk.newSigMeshDeviceInstance(bean.getMeshId())
                    .renameMeshSubDev(bean.getDevId(), titleName, callback);
        } else {
            tuyaDevice.renameDevice(titleName, callback);
        }

    }

    private SafeHandler getResultHandler() {
        return this.mHandler;
    }

    /**
     * Builds the option list in a fixed order: camera, icon selection if product images exist,
     * album, and reset if a custom icon is set.
     */
    public final void showImageOptions() {
        if (!supportsMenu){
            return;
        }
        TrackHelper.getInstance().trackEvent(8, null);

        ArrayList<String> options = new ArrayList<>();
        options.add(context.getString(R.string.my_profile_choose_pic_from_camera));
        if (hasSelectableIcons) {
            options.add(context.getString(R.string.ty_device_select_icon));
        }

        options.add(context.getString(R.string.my_profile_choose_pic_from_local));
        if (!useDefaultIcon) {
            options.add(context.getString(R.string.panel_reset_default_icon));
        }
        String[] finalOptions = options.toArray(new String[options.size()]);

        FamilyDialogUtils.showSingleChooseDialog(context, finalOptions, new FamilyDialogUtils.SingleChooseListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onChoose(int which) {
                // the icon chooser option is only listed when product images exist
                int index = 0;
                if (hasSelectableIcons) {
                    index += 1;
                }
                if (which == 0) {
                    openCameraWithPermission();
                } else if (which == index) {
                    startIconChooser();
                } else if (which == index + 1) {
                    openAlbum();
                } else {
                    resetDefaultIcon();
                }
            }
        });
    }

    /**
     * Device-only, since it uses devInfoInteractor. On success the view gets the returned icon
     * URL, and the reset option disappears from later menus.
     */
    public void resetDefaultIcon() {
        LoadingHelper.showLoading(context);
        devInfoInteractor.resetDeviceIcon(devId, new ITuyaDataCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingHelper.hideLoading();
                view.updateDeviceImg(getDevId(), result);
                useDefaultIcon = true;
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                LoadingHelper.hideLoading();
                String error = "error:" + errorMessage;
                ErrorHandler.showError(context, errorCode, errorMessage);
            }
        });

    }

    /**
     * Passes productImages to the chooser; a pick returns with request code 7 and result code 8,
     * handled at the top of onActivityResult.
     */
    public void startIconChooser() {
        Intent intent = new Intent(context, IconChooseActivity.class);
        intent.putExtra("device_id_intent", getDevId());
        intent.putExtra("data_intent", productImages);
        ((Activity) context).startActivityForResult(intent, 7);
    }

    /**
     * Group path for the cropped bitmap from request code 2: compress it to about 200 KB, write
     * the temp file and upload it as the group image.
     */
    public void handleCameraResult(Intent intent) {
        Bitmap photo = null;
        try {
            Bundle extras = intent.getExtras();
            // Missing extras or a value of another type leave photo null, which ends in the
            // failure toast.
            photo = (Bitmap) extras.get("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (photo != null) {
            // Compressed with BitmapUtils here, whereas the device path uses compressBitmap.
            byte[] imageByte = BitmapUtils.compressToBytes(photo, 200);
            boolean isSuccess = FileUtils.saveToFile(imageByte, getTempImagePath());
            if (isSuccess) {
                LoadingHelper.showLoading(context);
                groupInfoInteractor.updateGroupImage(groupId, new File(getTempImagePath()), new ModifyGroupInfoInteractor.ModifyGroupImgCallback() {
                    @Override
                    public void onSuccess(String url) {
                        LoadingHelper.hideLoading();
                        view.updateDeviceImg(getDevId(), url);
                    }

                    @Override
                    public void onFailure() {
                        ToastUtil2.showToastById(context, R.string.image_load_failure);
                        LoadingHelper.hideLoading();
                    }
                });
            } else {
                ToastUtil2.showToastById(context, R.string.image_load_failure);
            }
        } else {
            ToastUtil2.showToastById(context, R.string.image_load_failure);
        }
    }

    /**
     * Re-reads the room, then pushes the current name to the listener and the room name to the
     * view. Called after renames and after the position screens return.
     */
    public void refreshLocation() {
        updateRoomInfo();
        if (devInfoChangeListener != null) {
            devInfoChangeListener.onDevNameChanged(panelName);
        }

        if (view != null) {
            view.updateDeviceLocation(roomName);
        }
    }

    public void setDevInfoChangeListener(PanelMorePresenter.DevInfoChangeListener devInfoChangeListener) {
        this.devInfoChangeListener = devInfoChangeListener;
    }

    /**
     * Fetches the menu list for the group or device and, separately, whether to show the icon.
     * Errors are ignored, so the view keeps its previous state.
     */
    public void loadMenus() {
        if (isGroup) {
            devBaseInfoUseCase.getGroupMenus(groupId, supportsMenu(), new ITuyaResultCallback<List<MenuBean>>() {
                @Override
                public void onSuccess(List<MenuBean> result) {
                    view.updateData(result);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {

                }
            });
        } else {
            // The device id is read again from the activity's Intent rather than from devId. With
            // no id, no device menus are requested, but the icon check still runs.
            String mDevId = ((Activity) context).getIntent().getStringExtra("intent_devid");

            if (!TextUtils.isEmpty(mDevId)) {
                devBaseInfoUseCase.getDeviceMenus(mDevId, supportsMenu(), new ITuyaResultCallback<List<MenuBean>>() {
                    @Override
                    public void onSuccess(List<MenuBean> result) {
                        view.updateData(result);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {

                    }
                });
            }
        }
        devBaseInfoUseCase.checkShowIcon(new ITuyaResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    view.showIcon();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {

            }
        });
    }

    public boolean supportsMenu() {
        return menuManager.canEdit();
    }

    /**
     * Creates tuyaDevice on the UI thread; until that runnable has run, tuyaDevice is still null,
     * and groups never get one.
     */
    public void initDeviceInstance() {
        if (!isGroup) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tuyaDevice = TuyaLightSdk.newDeviceInstance(getDevId());
                }
            });
        }
    }

    /**
     * Fetches the icon list once per presenter, using a group instance built from id 0 and the
     * family id. On error the progress is hidden and no chooser appears.
     */
    public final void loadGroupIcons() {
        if (groupIcons.isEmpty()) {
            LoadingHelper.showProgress(context);
            TuyaLightSdk.newGroupInstance(0).getIconList(familyId, new ITuyaResultCallback<ArrayList<GroupIcon>>() {
                @Override
                public void onSuccess(ArrayList<GroupIcon> result) {
                    LoadingHelper.hideProgress();
                    groupIcons.clear();
                    groupIcons.addAll(result);
                    showIconChooser();
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    LoadingHelper.hideProgress();
                }
            });
        } else {
            showIconChooser();
        }
    }

    /**
     * Builds one page of large icons from groupIcons in list order, so a tapped index addresses
     * the same entry in iconUrls and groupIcons.
     */
    public void showIconChooser() {
        final List<ContentViewPagerBean> viewPagerBeans = new ArrayList<>();
        ContentViewPagerBean contentViewPagerBean = new ContentViewPagerBean();
        contentViewPagerBean.setContentType(ContentTypeEnum.TYPE_CHOOSE_ICON);
        contentViewPagerBean.setTitle(context.getString(R.string.lighting_group_choose_icon));
        ContentTypeChooseImageBean chooseImageBean = new ContentTypeChooseImageBean();


        final String[] iconUrls = new String[groupIcons.size()];
        for (int i = 0; i < groupIcons.size(); i++) {
            iconUrls[i] = groupIcons.get(i).getUrl();
        }
        chooseImageBean.setImageUris(iconUrls);
        chooseImageBean.setSelectedUris(iconUrls);
        chooseImageBean.setBig(true);
        chooseImageBean.setNeedColorFilter(false);
        contentViewPagerBean.setContentTypeViewBean(chooseImageBean);
        viewPagerBeans.add(contentViewPagerBean);

        if (viewPagerBeans.isEmpty()) {
            return;
        }

        chooseIconDialog = FamilyDialogUtils.showViewPagerDialog(context, viewPagerBeans, new FamilyDialogUtils.ItemClickListener() {
            @Override
            public void onItemClick(final int index) {
                final String url = iconUrls[index];
                ILightTuyaGroup booleanTuyaGroup = TuyaLightSdk.newGroupInstance(groupId);
                booleanTuyaGroup.updateGroupIcon(getFamilyId(), groupId, groupIcons.get(index).getCloudKey(), new ITuyaResultCallback<String>() {
                    @Override
                    public void onSuccess(String iconUrl) {
                        // The view shows the URL from the local list, not the iconUrl returned by
                        // the update.
                        view.updateDeviceImg(getDevId(), url);
                        String name = TuyaLightSdk.getDataInstance().getGroupBean(groupId).getName();
                        BeanNameUpdater.updateGroupName(groupId, name);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        ToastUtil2.showErrorToast(context, errorMessage);
                    }

                });

                // The dialog is dismissed right after the update is sent, without waiting for its
                // result.
                chooseIconDialog.dismiss();

            }
        }, ThemeColor.BLACK_VIEW_PAGER);
    }


    /**
     * Gated by supportsMenu; it sends the same track event as showImageOptions.
     */
    public final void chooseGroupIcon() {
        if (supportsMenu) {
            TrackHelper.getInstance().trackEvent(8, null);
            loadGroupIcons();
        }
    }

    /**
     * Passes roomId, which is -1 until updateRoomInfo has run; request code 1006 triggers
     * refreshLocation on return.
     */
    public void openGroupPositionConfig() {
        Intent intent = new Intent(context, ConfigPositionActivity.class);
        intent.putExtra("intent_action_groupid", groupId);
        intent.putExtra("intent_action_roomid", roomId);
        ((Activity) context).startActivityForResult(intent, 1006);
    }

    /**
     * Same as the group version, with request code 1005 and the device id.
     */
    public void openDevicePosition() {
        Intent intent = new Intent(context, ConfigPositionActivity.class);
        intent.putExtra("intent_action_deviceid", getDevId());
        intent.putExtra("intent_action_roomid", roomId);
        ((Activity) context).startActivityForResult(intent, 1005);
    }

    /**
     * Empty input posts 1011 with the empty-name message and returns false without renaming;
     * otherwise renameDevice is started.
     */
    public void showRenameDialog() {
        FamilyDialogUtils.showInputDialog((Activity) context,
                context.getString(R.string.rename),
                "",
                "",
                panelName,
                context.getString(R.string.save),
                context.getString(R.string.cancel),
                new FamilyDialogUtils.SaveListener() {
                    @Override
                    public boolean onConfirm(String content) {
                        if (TextUtils.isEmpty(content)) {
                            getDevNameHandler().sendMessage(MessageFactory.getMessage(1011, R.string.device_name_is_null));
                            return false;
                        }
                        TrackHelper.getInstance().trackEvent(6, null);
                        renameDevice(content);
                        return true;
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private SafeHandler getDevNameHandler() {
        return mHandler;
    }

    private SafeHandler getGroupNameHandler() {
        return mHandler;
    }

    /**
     * Whitespace-only names are rejected, but the untrimmed text is sent, so "  Hall " is saved
     * with its spaces.
     */
    public void showRenameGroupDialog(ISuccessCallback iSuccessCallback) {
        FamilyDialogUtils.showInputDialog((Activity) context,
                context.getString(R.string.rename),
                "",
                "",
                panelName,
                context.getString(R.string.save),
                context.getString(R.string.cancel),
                new FamilyDialogUtils.SaveListener() {
                    @Override
                    public boolean onConfirm(String content) {
                        String trimText = content.trim();
                        if (trimText.isEmpty()) {
                            getGroupNameHandler().sendMessage(MessageFactory.getMessage(1011, com.tuyasmart.stencil.R.string.device_name_is_null));
                            return false;
                        }
                        renameGroup2(content, iSuccessCallback);
                        return true;
                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }

    @SuppressLint("JavaChineseString")
    public void renameGroup2(final String titleName,
                      final ISuccessCallback iSuccessCallback) {
        TuyaLightSdk.newGroupInstance(groupId).renameGroup(titleName,
                new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        if (iSuccessCallback != null) {
                            iSuccessCallback.onSuccess(titleName);
                        }
                        DeviceCacheManager.refresh();
                        BeanNameUpdater.updateGroupName(groupId, titleName);
                        ToastUtil2.showToast(context, context.getString(R.string.success));
                        Result result = new Result();
                        result.obj = titleName;
                        getRenameResultHandler().sendMessage(MessageFactory.getMessage(1012,
                                result));
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        ErrorHandler.showError(context, errorCode, context.getString(R.string.fail) + " " + errorMessage);
                    }
                });
    }

    private SafeHandler getRenameResultHandler() {
        return mHandler;
    }

    /**
     * Sets both room fields from the current lookup, resetting them to "" and -1 when no room is
     * found.
     */
    public final void updateRoomInfo() {

        RoomBean roomBean = findCurrentRoom();
        if (null != roomBean) {
            roomName = roomBean.getName();
            roomId = roomBean.getRoomId();
        } else {
            roomName = "";
            roomId = -1;
        }
    }

    /**
     * With a known device bean, the product images are requested through menuManager, which was
     * built with mHandler. Without one, the options are shown with whatever hasSelectableIcons
     * holds.
     */
    public final void openDeviceIconPicker() {
        if (!supportsMenu) {
            return;
        }
        DeviceBean deviceBean = TuyaLightSdk.getDataInstance().getDeviceBean(getDevId());
        if (deviceBean != null) {
            String productId = deviceBean.getProductId();
            menuManager.requestProductImages(productId);
        } else {
            showImageOptions();
        }
    }

    /**
     * The same file is used for every upload of one device; for example, devId abc gives the image
     * folder plus tempabc.
     */
    public final String getTempImagePath() {
        return getCacheDirPath() + "temp" + getDevId();
    }

    /**
     * Always uses the shared cache root, unlike getCameraDir, which switches on the API level.
     */
    public final String getCacheDirPath() {
        return AppContext.getCacheRoot() + CacheFolderName.IMAGE_DIR + File.separator;
    }

    /**
     * Returns a file URI unless the device runs API 24 or later and has an external cache dir; in
     * that case it returns a content URI from the package's .fileprovider authority.
     */
    public final Uri getFileUri(@NonNull Context context, File file) {
        Uri path = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // do nothing
        } else {
            if (null != context.getExternalCacheDir() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int currentapiVersion = Build.VERSION.SDK_INT;
                if (currentapiVersion >= 24) {
                    path = FileProvider.getUriForFile(context,
                            context.getApplicationContext()
                                    .getPackageName() + ".fileprovider", file);
                }
            }
        }

        return path;
    }

    private long getFamilyId() {
        return familyId;
    }

    /**
     * Icon picks (code 7 with result 8) return early, before the RESULT_OK switch; all other codes
     * act only on RESULT_OK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // an icon was picked in IconChooseActivity
        if (requestCode == 7 && resultCode == 8) {
            String imagePath = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(imagePath)) {
                loadNetworkImage(imagePath);
            }
            return;
        }
        File newFile = null;
        String picPath = null;

        CheckPermissionUtils checkPermissionUtils = new CheckPermissionUtils((Activity) context);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Camera capture: resolve the saved file's path and send it to cropping, which
                    // comes back as code 2.
                    picPath = BitmapUtils2.resolveImagePath(getCameraImagePath(),
                            Uri.fromFile(new File(getCameraImagePath())), context);
                    newFile = new File(picPath);

                    cropImage(newFile);
                    break;
                case 2:
                    // Crop result: needs storage permission (request code 3). Groups upload
                    // through handleCameraResult and devices through handleCropResult.
                    if (checkPermissionUtils.checkSinglePermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                            3)) {
                        if (isGroup) {
                            handleCameraResult(intent);
                        } else {
                            handleCropResult(intent);
                        }
                    }
                    break;
                // Return from either position screen.
                case 1006:
                case 1005:
                    refreshLocation();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Needs write permission (request code 4), and without it nothing starts. Asks for a 200 by
     * 200 result returned as data; a null file sends no data URI, as happens from openAlbum.
     */
    public final void cropImage(File newFile) {
        CheckPermissionUtils checkPermissionUtils = new CheckPermissionUtils((Activity) context);
        if (checkPermissionUtils.checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                4)) {
            Intent i = new Intent("com.tuyasmart.action.CROP");

            if (newFile != null) {
                i.setData(Uri.fromFile(newFile));
            }

            i.putExtra("return-data", true);
            i.putExtra("outputX", 200);
            i.putExtra("outputY", 200);
            i.setClass(context, CropActivity.class);
            ((Activity) context).startActivityForResult(i, 2);
        }
    }

    /**
     * A missing bitmap is passed on as null, and uploadDeviceImage turns that into the failure
     * toast.
     */
    public void handleCropResult(Intent intent) {
        Bitmap photo = null;
        try {
            Bundle extras = intent.getExtras();
            photo = (Bitmap) extras.get("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        uploadDeviceImage(photo);
    }

    /**
     * Re-encodes at quality 100, then 90 and down to 10, while the size in whole KB exceeds
     * imgSize, then returns the last bytes. With imgSize 200 and integer division, anything under
     * 205,824 bytes passes at once.
     */
    public final byte[] compressBitmap(Bitmap image, int imgSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int qualityFactor = 100;
        while (baos.toByteArray().length / 1024 > imgSize) {
            if (qualityFactor == 0) {
                break;
            }

            baos.reset();
            image.compress(Bitmap.CompressFormat.PNG, qualityFactor, baos);
            qualityFactor -= 10;
        }
        return baos.toByteArray();
    }

    /**
     * Device path: compress with imgSize 200, save to the temp file and upload with the current
     * name. Success marks the icon as custom, so the reset option appears.
     */
    public void uploadDeviceImage(Bitmap bitmap) {
        if (bitmap != null) {
            byte[] imageByte = compressBitmap(bitmap, 200);
            boolean isSuccess = FileUtils.saveToFile(imageByte, getTempImagePath());
            if (isSuccess) {
                LoadingHelper.showLoading(context);
                devInfoInteractor.updateDeviceImage(getDevId(), panelName, new File(getTempImagePath()), new ModifyDevInfoInteractor.ModifyDeviceImgCallback() {
                    @Override
                    public void onSuccess(String url) {
                        LoadingHelper.hideLoading();
                        view.updateDeviceImg(getDevId(), url);
                        useDefaultIcon = false;
                    }

                    @Override
                    public void onFailure() {
                        ToastUtil2.showToastById(context, R.string.image_load_failure);
                        LoadingHelper.hideLoading();
                    }
                });
            } else {
                ToastUtil2.showToastById(context, R.string.image_load_failure);
            }
        } else {
            ToastUtil2.showToastById(context, R.string.image_load_failure);
        }
    }

    /**
     * A failure shows the error and assumes the default icon, which hides the reset option.
     */
    public void checkDefaultIcon() {
        devInfoInteractor.isDefaultIcon(devId, new ITuyaDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                String s = "default icon:" + result;
                useDefaultIcon = result;
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                String error = "error:" + errorMessage;
                ErrorHandler.showError(context, errorCode, errorMessage);
                useDefaultIcon = true;
            }
        });

    }

    /**
     * Fetches and decodes the picked icon through Fresco and hands the bitmap to
     * uploadDeviceImage; a null bitmap there gives the failure toast, and a fetch failure only
     * hides the loading.
     */
    public final void loadNetworkImage(final String imgUrl){
        Uri uri = Uri.parse(imgUrl);
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);

        // UiThreadImmediateExecutorService delivers the bitmap on the main thread, and the upload
        // starts from there.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                uploadDeviceImage(bitmap);
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                LoadingHelper.hideLoading();
            }

        }, UiThreadImmediateExecutorService.getInstance());
        // Loading is shown here; uploadDeviceImage shows it again and hides it when the upload
        // ends.
        LoadingHelper.showLoading(context);
    }

    /**
     * Image entries go to the group or device picker, each gated by supportsMenu inside; rename
     * and position entries are gated here.
     */
    public void onMenuClick(int menuId) {
        if (menuId == R.id.action_show_group_img
                || menuId == R.id.sd_panel_base_info_dev_img
                || menuId == R.id.action_show_dev_img) {
            if (isGroup) {
                chooseGroupIcon();
            } else {
                openDeviceIconPicker();
            }
        } else if (menuId == R.id.action_group_rename) {
            if (supportsMenu) {
                showRenameGroupDialog(null);

            }
        } else if (menuId == R.id.action_rename) {
            if (supportsMenu) {
                showRenameDialog();
            }
        } else if (menuId == R.id.action_group_position) {
            if (supportsMenu) {
                openGroupPositionConfig();
            }
        } else if (menuId == R.id.action_dev_position) {
            if (supportsMenu) {
                TrackHelper.getInstance().trackEvent(5, null);
                openDevicePosition();
            }
        }
    }
}
