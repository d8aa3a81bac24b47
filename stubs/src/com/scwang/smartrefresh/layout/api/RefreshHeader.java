/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the header a layout holds.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
