/*
 * Binding for a boolean data point whose parse bean holds an ordered list of pairs, each a Boolean
 * first and a value second; most lookups return the dps for the opposite boolean.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.commonbiz.bean.IBoolDpParseBean;

import java.util.HashMap;
import java.util.Map;

public class ValueDpBinding extends DpBinding<IBoolDpParseBean> {


    public ValueDpBinding(String dpId, IBoolDpParseBean parseBean) {
        super(dpId, parseBean);
    }

    public String getOppositeDps(int index) {
        // Negates the boolean at index and asks the bean for its dps; a null bean or list gives an
        // empty string.
        return bean == null || bean.getBoolDps() == null
                ? "" : bean.getDps(!bean.getBoolDps().get(index).first);
    }

    public Map getBoolDpMap() {
        Map boolMap = new HashMap();
        if (bean == null || bean.getBoolDps() == null) {
            return boolMap;
        }
        int size = bean.getBoolDps().size();
        for (int i = 0; i < size; i++) {
            // Only the first two pairs are copied; later entries are ignored, and a repeated
            // boolean key keeps the later value.
            if (i <= 1) {
                boolMap.put(bean.getBoolDps().get(i).first, bean.getBoolDps().get(i).second);
            }
        }
        return boolMap;
    }

    public boolean getCurrentBool() {
        IBoolDpParseBean parseBean = getParseBean();
        // A current value that is not a Boolean, including null, reads as false.
        if (parseBean.getCurDpValue() instanceof Boolean) {
            return (boolean) parseBean.getCurDpValue();
        }
        return false;
    }

    public String getName() {
        return bean != null
                ? bean.getName() : "";
    }

    public String getDpsForValue(boolean value) {
        // If no pair matches value, index stays 0 and the first pair is used; otherwise the result
        // is the dps for !value.
        int index = 0;
        int size = bean.getBoolDps().size();
        for (int i = 0; i < size; i++) {
            if (bean.getBoolDps().get(i).first.equals(value)) {
                index = i;
                break;
            }
        }
        return getOppositeDps(index);
    }

}
