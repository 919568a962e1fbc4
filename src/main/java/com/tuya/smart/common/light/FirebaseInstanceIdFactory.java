/*
 * Component factory that builds a FirebaseInstanceId from five dependencies taken from the
 * container: FirebaseApp, Subscriber, UserAgentPublisher, HeartBeatInfo and
 * FirebaseInstallationsApi.
 */
package com.tuya.smart.common.light;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.events.Subscriber;
import com.google.firebase.heartbeatinfo.HeartBeatInfo;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.platforminfo.UserAgentPublisher;

public final class FirebaseInstanceIdFactory implements ComponentFactory {
  /**
   * The factory keeps no state, so one shared instance serves every registration.
   */
  public static final ComponentFactory FACTORY = new FirebaseInstanceIdFactory();

  @Override
  public final Object create(ComponentContainer componentContainer) {
    // Each argument is fetched by class through bdpdqbp, in the order the constructor's parameters
    // expect.
    return new FirebaseInstanceId(
        componentContainer.bdpdqbp(FirebaseApp.class),
        componentContainer.bdpdqbp(Subscriber.class),
        componentContainer.bdpdqbp(UserAgentPublisher.class),
        componentContainer.bdpdqbp(HeartBeatInfo.class),
        componentContainer.bdpdqbp(FirebaseInstallationsApi.class));
  }
}
