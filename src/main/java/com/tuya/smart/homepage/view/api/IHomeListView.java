package com.tuya.smart.homepage.view.api;

/**
 * The home list screen as its presenter (HomeListPresenter) sees it.
 */
public interface IHomeListView {
}
