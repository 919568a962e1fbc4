package com.tuya.smart.cmccsso.bean

// 运营商
enum class OperatorType(val velue: Int){
    CMCC(1), //移动运营商
    CUCC(2), //联通运营商
    CTC(3); //电信运营商
}
