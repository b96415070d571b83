package com.peldavik.framework.view;

/**
 * @Package com.peldavik.framework.view
 * @Description: 指示器适配器接口
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
