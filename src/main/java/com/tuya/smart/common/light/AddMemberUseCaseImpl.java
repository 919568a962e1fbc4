/*
 * Adds a family member through the light SDK by copying the domain wrapper into the home SDK's
 * member builder, then mapping the returned SDK member into the domain MemberBean. When the
 * requested role is -1, it also saves the member's authorized rooms and scenes. Both save calls
 * share one two-count latch, and any failure is recorded in saveErrors under that latch. A
 * background task waits on the latch and reports either the stored error or the mapped member. For
 * any other role, success is reported as soon as the add succeeds.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.family.base.api.bean.MemberBean;
import com.tuya.smart.family.member.callback.IFamilyMemberDataCallback;
import com.tuya.smart.family.member.domain.bean.MemberWrapperBean;
import com.tuya.smart.family.member.domain.usecase.IAddMemberUseCase;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class AddMemberUseCaseImpl implements IAddMemberUseCase {

    /**
     * Maps each pending latch to the first [errorCode, errorMsg] pair seen for it. The waiting
     * task removes the entry when it reports, so entries do not build up. It is a concurrent map
     * because SDK callbacks and the executor thread touch it from different threads.
     */
    private final Map<CountDownLatch, String[]> saveErrors = new ConcurrentHashMap<>();

    public static IAddMemberUseCase create() {
        return new AddMemberUseCaseImpl();
    }

    @Override
    public void addMember(MemberWrapperBean addMemberWrapperBean, final IFamilyMemberDataCallback<MemberBean> callback) {

        com.tuya.smart.home.sdk.bean.MemberWrapperBean homeSdkMemberBean =
                new com.tuya.smart.home.sdk.bean.MemberWrapperBean.Builder()
                        .setHomeId(addMemberWrapperBean.getHomeId())
                        .setMemberId(addMemberWrapperBean.getMemberId())
                        .setNickName(addMemberWrapperBean.getNickName())
                        .setHeadPic(addMemberWrapperBean.getHeadPic())
                        .setCountryCode(addMemberWrapperBean.getCountryCode())
                        .setAccount(addMemberWrapperBean.getAccount())
                        .setRole(addMemberWrapperBean.getRole())
                        .build();

        TuyaLightSdk.getMemberInstance().addMember(homeSdkMemberBean, new ITuyaDataCallback<com.tuya.smart.home.sdk.bean.MemberBean>() {
            @Override
            public void onSuccess(com.tuya.smart.home.sdk.bean.MemberBean result) {

                // If the SDK returns null, the bean is reported with its unset default fields.
                final MemberBean memberBean = new MemberBean();
                if (result != null) {
                    memberBean.setHomeId(result.getHomeId());
                    memberBean.setHeadUrl(result.getHeadPic());
                    memberBean.setMemberName(result.getNickName());
                    memberBean.setAdmin(result.isAdmin());
                    memberBean.setMemberId(result.getMemberId());
                    memberBean.setRole(result.getRole());

                }

                // Only role -1 goes through the authorization saves. The home and member ids used
                // for them come from the returned member, not from the request.
                if(addMemberWrapperBean.getRole() == -1){
                    // save the authorized rooms and scenes, then report the result once both requests finish
                    final CountDownLatch latch = new CountDownLatch(2);
                    saveAuthRoomList2(latch, memberBean.getHomeId(), memberBean.getMemberId(), addMemberWrapperBean.getAuthRoomIds());
                    saveAuthSceneList2(latch, memberBean.getHomeId(), memberBean.getMemberId(), addMemberWrapperBean.getAuthSceneIds());
                    // The wait runs on the background executor so the SDK callback thread is not
                    // blocked. As a result, the caller's callback is invoked from that executor
                    // thread on this path.
                    BackgroundExecutor.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                latch.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }finally {
                                // Success is reported even if the wait was interrupted. A failed
                                // save is reported through onError.
                                String[] saveError = saveErrors.remove(latch);
                                if (saveError != null) {
                                    callback.onError(saveError[0], saveError[1]);
                                } else {
                                    callback.onSuccess(memberBean);
                                }
                            }
                        }
                    });
                }else {
                    callback.onSuccess(memberBean);
                }

            }

            @Override
            public void onError(String errorCode, String error) {
                // A failed add skips the authorization saves and reports the SDK error directly.
                callback.onError(errorCode, error);
            }
        });


    }

    /**
     * Counts the latch down exactly once per call: at once when the list is null, which is treated
     * as success, otherwise in whichever SDK callback fires. An empty list is still sent to the
     * SDK. For example, if rooms are null and the scene save fails, the latch reaches zero after
     * the scene callback, and the scene error is reported.
     */
    public final void saveAuthRoomList2(final CountDownLatch latch, long homeId, long memberId, List<Long> roomList) {
        if (roomList == null) {
            latch.countDown();
            return;
        }

        TuyaLightSdk.getMemberInstance().saveAuthRoomList(homeId, memberId, roomList, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                String errorLog = "code : " + errorCode + ", error : " + errorMsg;
                // putIfAbsent keeps the first failure, so if both saves fail, the error from
                // whichever callback ran first is reported.
                saveErrors.putIfAbsent(latch, new String[]{errorCode, errorMsg});
                latch.countDown();
            }

            @Override
            public void onSuccess() {
                latch.countDown();
            }
        });
    }

    /**
     * Same latch and error contract as saveAuthRoomList2, applied to scene ids given as strings.
     */
    public final void saveAuthSceneList2(final CountDownLatch latch, long homeId, long memberId, List<String> sceneList) {
        if (sceneList == null) {
            latch.countDown();
            return;
        }

        TuyaLightSdk.getMemberInstance().saveAuthSceneList(homeId, memberId, sceneList, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                String errorLog = "code : " + errorCode + ", error : " + errorMsg;
                saveErrors.putIfAbsent(latch, new String[]{errorCode, errorMsg});
                latch.countDown();
            }

            @Override
            public void onSuccess() {
                latch.countDown();
            }
        });
    }
}
