package com.tuya.smart.common.light;

import android.net.Uri;
import android.util.Pair;

import com.tuya.smart.jsbridge.R;
import com.tuya.smart.jsbridge.base.component.FossilJSComponent;
import com.tuya.smart.jsbridge.base.component.INativeComponent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HybridUrlComponent implements INativeComponent {

    public static final Pattern hybridUrlPattern = Pattern.compile("hybrid://(.+?):(.+?)/(.+?)(\\?(.*?))?");

    @Override
    public Object dispatch(HybridContext bridge, int type, Object object) {
        // Other dispatch types return null; for this type the result is false unless the checks
        // below pass.
        if (type == R.id.plugin_dispatch_exe_action) {
            Object[] args = (Object[]) object;
            if (args.length == 3) {
                String url = (String) args[0];
                String jsbridge = (String) args[1];
                String jsPrefix = (String) args[2];
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                Pair resultPair = DomainChecker.checkHost(AppContextHolder.getApplication(), host);
                // Once host, scheme and prefix pass, the result is true even if the pattern fails
                // or no fossil component has that name.
                if ((Boolean) resultPair.first && (Boolean) resultPair.second) {
                    String scheme = uri.getScheme();
                    if ("https".equals(scheme) && "ty_hybrid:".equals(jsPrefix)) {
                        Matcher matcher = hybridUrlPattern.matcher(jsbridge);
                        if (matcher.matches()) {
                            String module = "";
                            String method = "";
                            String params = "";
                            int groupCount = matcher.groupCount();
                            if (groupCount >= 5) {
                                params = matcher.group(5);
                            }
                            if (groupCount >= 3) {
                                module = matcher.group(1);
                                method = matcher.group(3);
                            }
                            BaseJsComponent component = (BaseJsComponent) bridge.getComponentManager().getComponents().get(module);
                            if (component != null && component.isFossil()) {
                                ((FossilJSComponent) component).execute(method, params);
                            }
                        }
                        return true;
                    }
                }
            }
            return false;
        }
        return null;
    }

    @Override
    public int getId() {
        return R.id.plugin_dispatch_component;
    }
}
