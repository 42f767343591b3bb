package com.welrolio.map.adapter;

/**
 * Adapters that register observers; removeObserver detaches them on shutdown.
 */
public interface ObservableAdapter {
	/** Callback that is invoked when related Activity is being shutdown */
	public void removeObserver();
	
}
