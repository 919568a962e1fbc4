/*
 * The shell's view: shows a tab by position and lists the tab fragments.
 */
package com.tuya.smart.appshell.view;

import androidx.fragment.app.Fragment;

import java.util.List;

public interface IAppShellView {

    void showTab(int position, boolean animate);

    List<Fragment> getTabFragments();

    Fragment getFragment();
}
