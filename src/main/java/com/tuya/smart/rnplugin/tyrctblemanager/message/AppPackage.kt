/*
 * Maps each supported notification source to a numeric type, a one-byte code and an Android
 * package name, so that an app's package can be matched to the code for its messages.
 */
package com.tuya.smart.rnplugin.tyrctblemanager.message

enum class AppPackage(
    var type: Int,
    var value: Byte,
    var packageName: String
) {
    NONE(0, 0x00.toByte(), ""),
    PHONE(1, 0x01.toByte(), ""),
    MMS(2, 0x02.toByte(), ""),
    QQ(3, 0x03.toByte(), "com.tencent.mobileqq"),
    /**
     * QQ_TIM has the same type 3 and byte 0x03 as QQ, so both apps produce the same code.
     */
    QQ_TIM(3, 0x03.toByte(), "com.tencent.tim"),
    WeChat(4, 0x04.toByte(), "com.tencent.mm"),
    FaceBook(5, 0x05.toByte(), "com.facebook.katana"),
    Messenger(6, 0x06.toByte(), "com.facebook.orca"),
    Twitter(7, 0x07.toByte(), "com.twitter.android"),
    WhatsApp(8, 0x08.toByte(), "com.whatsapp"),
    Instagram(9, 0x09.toByte(), "com.instagram.android"),
    LinkedIn(10, 0x0A.toByte(), "com.linkedin.android"),
    Viber(11, 0x0B.toByte(), "com.viber.voip"),
    Line(12, 0x0C.toByte(), "jp.naver.line.android"),
    Skype(13, 0x0D.toByte(), "com.skype.raider"),
    OutLook(14, 0x0E.toByte(), "com.microsoft.office.outlook"),
    Order(15, 0x0F.toByte(), "tuya.message.order"),
    /**
     * From here on, type and byte no longer match. Music is type 10000 but byte 0x10 (16), so one
     * value cannot be computed from the other.
     */
    Music(10000, 0x10.toByte(), "tuya.message.music"),
    Volume(10001, 0x11.toByte(), "tuya.volume");

    companion object
}
